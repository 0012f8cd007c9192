/*
 * Plain field holder for one message with its read flag.
 */
package com.fenrevio.school.message.entity;

/**
 * 消息字段
 * 
 *
 */

public class MessageInfo {
	public String id;
	public String title;
	public String info;
	public String time;
	public int isRead;
	public String info2;
}

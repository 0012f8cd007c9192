/*
 * Plain data holder for one Alipay account record, with a default flag.
 */
package com.fenrevio.school.money.entity;

public class AlipayEntity {
	public String alipayId;
	public String userName;
	public String alipayName;
	public int isDefault;
}

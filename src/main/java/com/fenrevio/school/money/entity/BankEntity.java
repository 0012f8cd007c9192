/*
 * Plain data holder for one bank card record, with a default flag.
 */
package com.fenrevio.school.money.entity;

public class BankEntity {
	public String backId;
	public String userName;
	public String bankName;
	public String bankNumber;
	public int isDefault;
}

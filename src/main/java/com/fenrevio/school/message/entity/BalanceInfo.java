/*
 * Plain field holder for one balance record, its read flag and payout account numbers.
 */
package com.fenrevio.school.message.entity;

public class BalanceInfo {

	public String balanceId;
	public String money;
	public String timeBalance;
	public int isRead;

	public String alipayNumber;
	public String bankNumber;
	public int balanceStatus;
}

/*
 * Income record that adds an amount kept as text and a read flag to a job's fields.
 */
package com.fenrevio.school.money.entity;

import com.fenrevio.school.entity.JobBase;

public class IncomeEntity extends JobBase{
	public int is_read;
	public String incomeId;
	public String sum;
	public int day;
	public String date;
}

/*
 * Plain data holder for a company profile, with its balance, its counts, a job list and an
 * evaluation list.
 */
package com.fenrevio.school.myjobAndCompany;

import com.fenrevio.school.entity.JobBase;

import java.util.ArrayList;

public class CompanyEntity {
	public int companyId;
	public String companyName;
	public String companyLogo;
	public String companyDesc;
	public String companyAddress;
	public int scale;
	public String personName;
	public String personTel;
	public String score;
	public String grade;		//等级
	public String nickName;
	public int userColl;
	public int status;
	public double balance;	//余额
	
	/**
	 * These counts are stored separately from the two lists and are not worked out from their
	 * sizes here.
	 */
	public int numberOfEvaluate;
	public int numberOfJob;
	public ArrayList<JobBase> jobList;
	public ArrayList<EvaluateEntity> evaluateList;
	
}

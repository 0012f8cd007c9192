/*
 * Plain data holder for one evaluation of a company, filled by getMoreEvaluate along with the
 * reviewer's name and head image.
 */
package com.fenrevio.school.myjobAndCompany;

public class EvaluateEntity {
	public int userStatus;
	public String evaluateId;
	public String companyId;
	public String userId;
	public String jobId;
	public double starsCount;
	public String evaluateComment;	//评论内容
	public String evaluateTime;
	public int isAnonymous;		//是否匿名
	
	public String userName;
	public String userHead;
}

package com.fenrevio.school.myjobAndCompany;

import com.fenrevio.school.entity.JobBase;

/**
 * The user's record for one job: JobBase details plus a timestamp for each step, kept as server
 * strings.
 */
public class MyJob extends JobBase{
	public int myJobId;			// 信息表id
	public String time_bao;		// 报名时间
	public String time_lu;		// 录用时间
	public String time_gong;	// 工作时间
	public String time_jie;		// 结算时间
	public String timePing;
	public String sum;			// 应结算
	public String companyName;			// 公司名称
	public int is_delete;		// 删除记录
	public int is_job_regist;
	public int is_collect;
	public int is_invite;		// 是否被邀请
	public int isRead;
	public int isFull;			// 报名是否已满	1已满
	public String inviteTitle;
}

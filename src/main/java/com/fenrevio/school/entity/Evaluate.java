package com.fenrevio.school.entity;

public class Evaluate extends JobBase{
//    evaluate_id	评价ID	String	true
//    isAnonymous	是否匿名评价	int	true
//    pingByMe	学生评论	String	true
//    pingByCompany	公司评论	String	true
//    timeByEvaluate	评论时间	String	true

    public String evaluateId;
    public String companyStar;
    public int isAnonymous;
    public String pingByMe;
    public String pingByCompany;
    public String timeByEvaluate;
    public String name;
    public String head;

    public int isRead;

}

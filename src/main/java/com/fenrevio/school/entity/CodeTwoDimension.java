/*
 * A job ID and a date string paired with an integer type code.
 */
package com.fenrevio.school.entity;

public class CodeTwoDimension {
//    type：0：签到二维码，
//            1：加薪二维码，
//            2：面试码，
//            3：公司邀请二维码
    public String jobID;
    public String nowDate;
    public int type;
}

/*
 * User profile record with public fields only: int for sex, number, area_id and job_count, and
 * String for everything else.
 */
package com.fenrevio.school.entity;

import java.io.Serializable;

/**
 * Implementing Serializable works because every field is a String or an int, both of which
 * serialize with no extra code.
 */
public class User implements Serializable {

    public String username;
    public String login_passwd;
    public String pay_passwd;
    public String reg_time;
    public String name;
    public int sex;
    public String qq;
    public String school_name;
    public String subject;
    public String birthday;
    public String height;
    public String status;
    public String address;
    public String id;
    public String head_url;
    public String bankName;
    public String bankId;
    public String alipay;
    public String alipayId;
   public String  point;
    public String score;
    public String balance;
    public String login_time;
    public String desc;
    public String bank_number;
//    空闲时间
    public String free_time;
    public String email;
    public String back_id;
    public String fornt_id;
public String part_intention;
    public int number ;
    public int area_id   ;
    public int job_count;
    public String id_number;
}

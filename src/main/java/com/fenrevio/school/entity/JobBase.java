/*
 * Mutable job record with public fields and no logic; OneFragment fills its list with these
 * through JsonDispose.getFirstList, and opens a job's details using its jobId and companyId.
 */
package com.fenrevio.school.entity;

public class JobBase {

    public String jobId;
    public String jobName;
    public String job_desc;
    public int number;
    public int rice;
    public int control;
    public int interview;
    public int countLooked;
    public String tip;
    public int sex;
    public String person;
    public String tel;
    public String JobAdress;
    public String timeStart;
    public String timeStop;
    public String timeCreat;
    public int up_number;
    public int work_area;
    public String money;
    public String companyId;
    public int accountState;
    public int statePeriod;
    public int state;
    public int JobState;
    public int is_delete_job;

}

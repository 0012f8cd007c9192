package com.fenrevio.school.entity;

import com.fenrevio.school.myjobAndCompany.CompanyEntity;

public class EnshrineEntity  extends CompanyEntity{
//    enshrine_id	每条收藏数据的ID	true
//    enshrine_isDelete	是否被取消收藏	true
//    enshrine_time	收藏时间	true
    public String enshrineId;

    public int enshrineIsDelete;
    public String enshrineTime;
}

/*
 * Pairs a user's id and membership, admin and captain flags with a list of CorpsLvMember entries
 * for the team's members. All five fields are private and reached through plain getters and
 * setters. The list is stored and returned as the same reference. The flags are text codes, so
 * they are compared as strings.
 */
package com.solvario.doloer.bean;

import java.util.List;

/**
 *战队成员返回数据实体类
 */
public class CorpsRespCorpsPlayerDetail {
    private String cust_id; //用户id
    private String is_yn;//是否是战队成员 0:不是 1：是
    private String is_admin;//是否管理员 0:不是 1：是
    private String is_cap;//是否队长 0:不是 1：是
    private List<CorpsLvMember> list;

    public void setList(List<CorpsLvMember> list){
        this.list = list;
    }
    public List<CorpsLvMember> getList(){
        return this.list;
    }
    public void setCust_id(String cust_id){
        this.cust_id = cust_id;
    }
    public String getCust_id(){
        return this.cust_id;
    }
    public void setIs_yn(String is_yn){
        this.is_yn = is_yn;
    }
    public String getIs_yn(){
        return this.is_yn;
    }
    public void setIs_admin(String is_admin){
        this.is_admin = is_admin;
    }
    public String getIs_admin(){
        return this.is_admin;
    }
    public void setIs_cap(String is_cap){
        this.is_cap = is_cap;
    }
    public String getIs_cap(){
        return this.is_cap;
    }

}

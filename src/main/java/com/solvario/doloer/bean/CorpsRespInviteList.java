/*
 * Holds one candidate in an invite list: id, whether already on the team, icon, nickname and sex,
 * all as private strings behind plain getters and setters. is_yn is text, so checks compare it
 * with "1" as a string. Nothing here fills in or validates any field.
 */
package com.solvario.doloer.bean;

/**
 * 邀请选手列表返回数据
 */
public class CorpsRespInviteList {
    private String cust_id;//用户id
    private String is_yn;//是否已添加到战队 0：否  1：是
    private String cust_icon;//用户头像
    private String nick_nm;//用户昵称
    private String cust_sex;//用户性别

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
    public void setCust_icon(String cust_icon){
        this.cust_icon = cust_icon;
    }
    public String getCust_icon(){
        return this.cust_icon;
    }
    public void setNick_nm(String nick_nm){
        this.nick_nm = nick_nm;
    }
    public String getNick_nm(){
        return this.nick_nm;
    }
    public void setCust_sex(String cust_sex){
        this.cust_sex = cust_sex;
    }
    public String getCust_sex(){
        return this.cust_sex;
    }

}

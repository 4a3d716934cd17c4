/*
 * Carries a team's detail: name, logo, id, school, declaration and member count, the current
 * user's membership and role flags, and the list of player entries. Every field except the list is
 * a private string. Each field is read and written only through its getter and setter, with no
 * parsing or checks. all_count is text, so any arithmetic on it needs parsing first, which fails
 * on empty or non-numeric input.
 */
package com.solvario.doloer.bean;

import java.util.List;

/**
 * 战队详情返回的数据实体类
 */
public class CorpsRespCorpsDetail {
    private String corps_nm;//队伍名称
    private String corps_icon;//队伍logo
    private String corps_id;//队伍id
    private String room_type;//队伍查询游戏类型；0:所有 1：LOL；
    /**
     * A 0 here covers both an error and non-membership, so a 0 alone cannot tell the two cases
     * apart.
     */
    private String is_yn;//当前用户是否是队伍成员；0:错误或不是队伍成员 1:是
    private String school_nm;//战队所在学校区名
    private String school_id;//战队所在校区
    private String remark;//战队宣言
    private String all_count;//所有队员
    private String is_admin;//是否管理员 0：否 1：是
    private String is_cap;
    /**
     * The list reference is stored and returned as passed, so the caller and this object share one
     * list. No initializer or constructor sets it, so it stays null until setPlayer is called.
     */
    private List<player> player ;

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public void setIs_cap(String is_cap){
        this.is_cap = is_cap;
    }
    public String getIs_cap(){
        return this.is_cap;
    }
    public void setCorps_nm(String corps_nm){
        this.corps_nm = corps_nm;
    }
    public String getCorps_nm(){
        return this.corps_nm;
    }
    public void setCorps_icon(String corps_icon){
        this.corps_icon = corps_icon;
    }
    public String getCorps_icon(){
        return this.corps_icon;
    }
    public void setCorps_id(String corps_id){
        this.corps_id = corps_id;
    }
    public String getCorps_id(){
        return this.corps_id;
    }
    public void setRoom_type(String room_type){
        this.room_type = room_type;
    }
    public String getRoom_type(){
        return this.room_type;
    }
    public void setIs_yn(String is_yn){
        this.is_yn = is_yn;
    }
    public String getIs_yn(){
        return this.is_yn;
    }
    public void setSchool_nm(String school_nm){
        this.school_nm = school_nm;
    }
    public String getSchool_nm(){
        return this.school_nm;
    }
    public void setSchool_id(String school_id){
        this.school_id = school_id;
    }
    public String getSchool_id(){
        return this.school_id;
    }
    public void setRemark(String remark){
        this.remark = remark;
    }
    public String getRemark(){
        return this.remark;
    }
    public void setAll_count(String all_count){
        this.all_count = all_count;
    }
    public String getAll_count(){
        return this.all_count;
    }
    public void setPlayer(List<player> player){
        this.player = player;
    }
    public List<player> getPlayer(){
        return this.player;
    }

}

/*
 * Holds one entry of a team's notice list: the user and team it concerns, its type and status
 * codes, and display data such as icon, nickname, sex, time and text. All thirteen fields are
 * private strings, reached only through getters and setters that store values as given. Status,
 * type and is_self are codes kept as text, so checks compare strings such as "0" or "1", not
 * numbers.
 */
package com.solvario.doloer.bean;

/**
 *管理通知列表实体类
 */
public class CorpsRespAdministrationList {
    private String game_type;
    private String notices_id;//通知id
    private String cust_id;//用户id
    private String corps_id;//战队id
    private String notices_status;//是否处理 0:未处理 1：已处理 2：不同意
    /**
     * Only type 0 links to oper_id, so branch on notices_type before reading oper_id. For every
     * other type, oper_id should be expected empty.
     */
    private String notices_type;//通知类型 0:系统添加 1:申请加入队伍 2:队伍同意加入,3:队伍拒绝加入,4:邀请赛事
    private String oper_id;//操作id 通知类型为0时关联邀请记录通知id,否则为空
    private String cust_icon;//用户头像
    private String nick_nm;//用户昵称
    private String cust_sex;//用户性别
    /**
     * insert_date is raw text and nothing here parses it. Sorting by it is therefore a string
     * comparison unless the caller parses it first.
     */
    private String insert_date;//添加时间
    private String notices_remark2;//通知描述
    private String is_self;//是否选自己的邀请 是:1 否:0


    public void setGame_type(String game_type){
        this.game_type = game_type;
    }
    public String getGame_type(){
        return this.game_type;
    }
    public void setCust_id(String cust_id){
        this.cust_id = cust_id;
    }
    public String getCust_id(){
        return this.cust_id;
    }
    public void setCorps_id(String corps_id){
        this.corps_id = corps_id;
    }
    public String getCorps_id(){
        return this.corps_id;
    }
    public void setNotices_id(String notices_id){
        this.notices_id = notices_id;
    }
    public String getNotices_id(){
        return this.notices_id;
    }
    public void setNotices_status(String notices_status){
        this.notices_status = notices_status;
    }
    public String getNotices_status(){
        return this.notices_status;
    }
    public void setNotices_type(String notices_type){
        this.notices_type = notices_type;
    }
    public String getNotices_type(){
        return this.notices_type;
    }
    public void setOper_id(String oper_id){
        this.oper_id = oper_id;
    }
    public String getOper_id(){
        return this.oper_id;
    }
    public void setCust_icon(String cust_icon){
        this.cust_icon  = cust_icon ;
    }
    public String getCust_icon(){
        return this.cust_icon ;
    }
    public void setNick_nm(String nick_nm){
        this.nick_nm  = nick_nm ;
    }
    public String getNick_nm(){
        return this.nick_nm ;
    }
    public void setCust_sex(String cust_sex){
        this.cust_sex  = cust_sex ;
    }
    public String getCust_sex(){
        return this.cust_sex ;
    }
    public void setInsert_date(String insert_date){
        this.insert_date  = insert_date ;
    }
    public String getInsert_date(){
        return this.insert_date ;
    }
    public void setNotices_remark2(String notices_remark2){
        this.notices_remark2  = notices_remark2 ;
    }
    public String getNotices_remark2(){
        return this.notices_remark2 ;
    }
    public void setIs_self(String is_self){
        this.is_self  = is_self ;
    }
    public String getIs_self(){
        return this.is_self ;
    }

}

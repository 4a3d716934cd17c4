/*
 * Holds one ranking entry with a single rank, plus the player's ids, icon, nickname, zdl and
 * server name, all as private strings. It has the same fields as DoloerLvPersonalRankBean, except
 * that one rank field replaces the separate city and school ranks.
 */
package com.solvario.doloer.bean;

public class DoloerLvRankBean {
    private String cust_id;//客户id
    private String school_id;//学校id
    private String cust_icon;//头像
    private String nick_nm;//昵称
    private String rank;//排名
    private String zdl;//战斗力
    private String server_nm;//服务器区名

    public DoloerLvRankBean() {
    }

    /**
     * Arguments follow the field declaration order. Every one is a String, so passing rank and zdl
     * in swapped order compiles but stores each in the other field. Rank is text, so a string sort
     * puts "10" before "9".
     */
    public DoloerLvRankBean(String cust_id, String school_id, String cust_icon, String nick_nm, String rank, String zdl, String server_nm) {
        this.cust_id = cust_id;
        this.school_id = school_id;
        this.cust_icon = cust_icon;
        this.nick_nm = nick_nm;
        this.rank = rank;
        this.zdl = zdl;
        this.server_nm = server_nm;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getCust_icon() {
        return cust_icon;
    }

    public void setCust_icon(String cust_icon) {
        this.cust_icon = cust_icon;
    }

    public String getNick_nm() {
        return nick_nm;
    }

    public void setNick_nm(String nick_nm) {
        this.nick_nm = nick_nm;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getZdl() {
        return zdl;
    }

    public void setZdl(String zdl) {
        this.zdl = zdl;
    }

    public String getServer_nm() {
        return server_nm;
    }

    public void setServer_nm(String server_nm) {
        this.server_nm = server_nm;
    }
}

/*
 * Holds one player's ranking entry with separate city and school ranks, alongside the player's
 * ids, icon, nickname, zdl and server name. All eight fields are private strings. They are set
 * through the full constructor, or through setters after the no-argument constructor. The ranks
 * are text, so ordering by them needs numeric parsing: compared as strings, "10" sorts before "9".
 */
package com.solvario.doloer.bean;

public class DoloerLvPersonalRankBean {
    private String cust_id;//客户id
    private String school_id;//学校id
    private String cust_icon;//头像
    private String nick_nm;//昵称
    private String rank_city;//排名(城市)
    private String rank_school;//排名（学校）
    private String zdl;//战斗力
    private String server_nm;//服务器区名

    public DoloerLvPersonalRankBean() {
    }

    /**
     * The argument order is cust_id, school_id, cust_icon, nick_nm, rank_city, rank_school, zdl,
     * server_nm. The body assigns rank_school before rank_city, but each value goes to its own
     * field, so that statement order has no effect.
     */
    public DoloerLvPersonalRankBean(String cust_id, String school_id, String cust_icon
            , String nick_nm, String rank_city, String rank_school, String zdl, String server_nm) {
        this.cust_id = cust_id;
        this.school_id = school_id;
        this.cust_icon = cust_icon;
        this.nick_nm = nick_nm;
        this.rank_school = rank_school;
        this.rank_city = rank_city;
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

    public String getRank_city() {
        return rank_city;
    }

    public void setRank_city(String rank_city) {
        this.rank_city = rank_city;
    }

    public String getRank_school() {
        return rank_school;
    }

    public void setRank_school(String rank_school) {
        this.rank_school = rank_school;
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

/*
 * Holds one ranking row as public String fields with matching getters and setters. Nothing is
 * parsed or checked, so rank positions and every other value arrive as text.
 */
package com.solvario.doloer.bean;

public class DoloerRespPersonalRankList {

    /**
     * The fields are public, so direct writes skip the setters; the setters add no logic either
     * way.
     */
    public String cust_id;
    public String school_id;
    public String cust_icon;
    public String nick_nm;
    /**
     * Two separate ranks are kept, rank_city and rank_school, where DoloerRespRankList carries a
     * single rank field.
     */
    public String rank_city;
    public String zdl;
    public String server_nm;
    public String rank_school;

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

    /**
     * The parameter is named rank but is stored in rank_city; rank_school has its own setter
     * below.
     */
    public void setRank_city(String rank) {
        this.rank_city = rank;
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

    public String getRank_school() {
        return rank_school;
    }

    public void setRank_school(String rank_school) {
        this.rank_school = rank_school;
    }
}

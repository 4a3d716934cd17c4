/*
 * Holds one ranking row as public String fields with plain getters and setters. Values are kept as
 * text, so a caller that sorts or compares rank must parse it first; compared as strings, "10"
 * comes before "9".
 */
package com.solvario.doloer.bean;

public class DoloerRespRankList {

    public String cust_id;
    public String school_id;
    public String cust_icon;
    public String nick_nm;
    /**
     * A single rank value, where DoloerRespPersonalRankList splits it into rank_city and
     * rank_school. The two types share no supertype, so code cannot use one in place of the other.
     */
    public String rank;
    public String zdl;
    public String server_nm;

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

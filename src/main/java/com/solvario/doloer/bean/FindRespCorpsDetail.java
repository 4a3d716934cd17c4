/*
 * Holds one record with private String fields for remark, school and corps values, plus a list of
 * PLAYER entries, each with cust_id and cust_icon. The accessors only read or write fields.
 * all_count is stored separately and is not computed from the player list.
 */
package com.solvario.doloer.bean;

import java.util.List;

public class FindRespCorpsDetail {


    private String corps_id;
    private String all_count;
    /**
     * is_yn is kept as a raw string, so tests must compare its text.
     */
    private String is_yn;
    /**
     * The list may be null until setPlayer is called. getPlayer returns the stored reference, so
     * edits to it change this object's list.
     */
    private List<PLAYER> player;
    private String remark;
    private String school_id;
    private String school_nm;
    private String corps_nm;
    private String corps_icon;


    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_nm() {
        return school_nm;
    }

    public void setSchool_nm(String school_nm) {
        this.school_nm = school_nm;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCorps_nm() {
        return corps_nm;
    }

    public void setCorps_nm(String corps_nm) {
        this.corps_nm = corps_nm;
    }

    public String getCorps_icon() {
        return corps_icon;
    }

    public void setCorps_icon(String corps_icon) {
        this.corps_icon = corps_icon;
    }

    public String getCorps_id() {
        return corps_id;
    }

    public void setCorps_id(String corps_id) {
        this.corps_id = corps_id;
    }

    public String getAll_count() {
        return all_count;
    }

    public void setAll_count(String all_count) {
        this.all_count = all_count;
    }

    public String getIs_yn() {
        return is_yn;
    }

    public void setIs_yn(String is_yn) {
        this.is_yn = is_yn;
    }

    public List<PLAYER> getPlayer() {
        return player;
    }

    public void setPlayer(List<PLAYER> player) {
        this.player = player;
    }

    /**
     * A static nested type, so PLAYER instances need no outer FindRespCorpsDetail. Both fields are
     * private Strings with plain accessors.
     */
    public static class PLAYER {
        private String cust_id;
        private String cust_icon;

        public String getCust_id() {
            return cust_id;
        }

        public void setCust_id(String cust_id) {
            this.cust_id = cust_id;
        }

        public String getCust_icon() {
            return cust_icon;
        }

        public void setCust_icon(String cust_icon) {
            this.cust_icon = cust_icon;
        }
    }
}

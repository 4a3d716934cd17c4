/*
 * Holds school_id and school_nm as public Strings. The getters and setters add no logic, so a
 * direct field write and a setter call do the same thing.
 */
package com.solvario.doloer.bean;

public class LoginRespSchoolInfo {

    public String school_id;
    public String school_nm;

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
}

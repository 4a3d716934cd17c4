/*
 * One locally stored school, written by SchoolInfoDao and looked up by school_id.
 */
package com.solvario.doloer.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A school id and name, kept on the device.
 */
@DatabaseTable(tableName = "school_info")
public class SchoolInfo {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed because SchoolInfoDao.queryBySchoolId selects on it; the index is not unique, so one
     * id can match several rows.
     */
    @DatabaseField(index = true)
    private String school_id;
    @DatabaseField
    private String school_nm;

    SchoolInfo() {
        // for ORMLite
    }

    public SchoolInfo(String school_id, String school_nm) {
        this.school_id = school_id;
        this.school_nm = school_nm;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_nm() {
        return school_nm;
    }
}

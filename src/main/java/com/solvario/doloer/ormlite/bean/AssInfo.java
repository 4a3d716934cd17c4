/*
 * One locally stored row per association membership, written by AssInfoDao under the owning user's
 * cust_id.
 */
package com.solvario.doloer.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An association (社团) the user cust_id belongs to, kept on the device.
 */
@DatabaseTable(tableName = "ass_info")
public class AssInfo {

    /**
     * Key assigned by the database, separate from the server's corps_id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed user id column; one user may own several rows, one per association.
     */
    @DatabaseField(index = true)
    private String cust_id;
    @DatabaseField
    private String corps_id;
    @DatabaseField
    private String corps_nm;
    @DatabaseField
    private String corps_icon;
    @DatabaseField
    private String corps_type;

    AssInfo() {
        // for ORMLite
    }

    public AssInfo(String cust_id, String corps_id, String corps_nm, String corps_icon, String corps_type) {
        this.cust_id = cust_id;
        this.corps_id = corps_id;
        this.corps_nm = corps_nm;
        this.corps_icon = corps_icon;
        this.corps_type = corps_type;
    }
}

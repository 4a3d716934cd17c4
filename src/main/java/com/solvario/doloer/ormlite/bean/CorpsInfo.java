/*
 * One locally stored row per corps membership, written in bulk by CorpsInfoDao and read back by
 * cust_id. Only the corps fields have getters; the row id and the owner do not.
 */
package com.solvario.doloer.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A corps (战队) the user cust_id belongs to, kept on the device.
 */
@DatabaseTable(tableName = "corps_info")
public class CorpsInfo {

    /**
     * Key generated by the database and separate from the server's corps_id, so the same corps can
     * be stored under several users.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed because CorpsInfoDao.queryByCustId selects on this column.
     */
    @DatabaseField(index = true)
    private String cust_id;
    @DatabaseField
    private String corps_id;
    @DatabaseField
    private String corps_nm;
    @DatabaseField
    private String corps_icon;
    /**
     * The game type string as the server sends it.
     */
    @DatabaseField
    private String game_type;
    @DatabaseField
    private String corps_type;

    CorpsInfo() {
        // for ORMLite
    }

    public CorpsInfo(String cust_id, String corps_id, String corps_nm, String corps_icon, String game_type,
                     String corps_type) {
        this.cust_id = cust_id;
        this.corps_id = corps_id;
        this.corps_nm = corps_nm;
        this.corps_icon = corps_icon;
        this.game_type = game_type;
        this.corps_type = corps_type;
    }

    public String getCorps_id() {
        return corps_id;
    }

    public String getCorps_nm() {
        return corps_nm;
    }

    public String getCorps_icon() {
        return corps_icon;
    }

    public String getGame_type() {
        return game_type;
    }
}

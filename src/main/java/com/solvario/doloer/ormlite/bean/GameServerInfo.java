/*
 * One locally stored game server, written by GameServerDao with the game type it belongs to; the
 * servers of every game share this table.
 */
package com.solvario.doloer.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A server of game game_type ("10" DOTA2 / "20" LOL), kept on the device.
 */
@DatabaseTable(tableName = "game_server")
public class GameServerInfo {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed column that tells the servers of different games apart.
     */
    @DatabaseField(index = true)
    private String game_type;
    @DatabaseField
    private String server_id;
    @DatabaseField
    private String server_nm;

    GameServerInfo() {
        // for ORMLite
    }

    public GameServerInfo(String game_type, String server_id, String server_nm) {
        this.game_type = game_type;
        this.server_id = server_id;
        this.server_nm = server_nm;
    }
}

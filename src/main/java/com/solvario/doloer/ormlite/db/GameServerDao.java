/*
 * Turns one game's server list into game_server rows tagged with that game's type.
 */
package com.solvario.doloer.ormlite.db;

import android.content.Context;

import com.solvario.doloer.bean.LoginRespServerInfo;
import com.solvario.doloer.ormlite.bean.GameServerInfo;

import java.util.ArrayList;
import java.util.List;

public class GameServerDao extends BaseInfoDao<GameServerInfo> {

    public GameServerDao(Context context) {
        super(context, GameServerInfo.class);
    }

    /**
     * Stores the servers of game gameType ("10" DOTA2 / "20" LOL).
     */
    public void insert(String gameType, List<LoginRespServerInfo> servers) {
        List<GameServerInfo> rows = new ArrayList<GameServerInfo>();
        for (LoginRespServerInfo s : servers) {
            // Every row gets the same gameType, so calling this once per game keeps each game's
            // servers apart in one table.
            rows.add(new GameServerInfo(gameType, s.server_id, s.server_nm));
        }
        insertRows(rows);
    }
}

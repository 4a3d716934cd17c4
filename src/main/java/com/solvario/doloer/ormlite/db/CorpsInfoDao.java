/*
 * Flattens user profiles into corps rows for corps_info, and reads back the corps of one user.
 */
package com.solvario.doloer.ormlite.db;

import android.content.Context;

import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.ormlite.bean.CorpsInfo;

import java.util.ArrayList;
import java.util.List;

public class CorpsInfoDao extends BaseInfoDao<CorpsInfo> {

    public CorpsInfoDao(Context context) {
        super(context, CorpsInfo.class);
    }

    /**
     * Stores the corps list of each user profile, under that profile's cust_id.
     */
    public void insert(List<MainRespUserInfo> users) {
        List<CorpsInfo> rows = new ArrayList<CorpsInfo>();
        for (MainRespUserInfo user : users) {
            // Null corps lists are skipped. Rows are appended, so earlier rows for the same user
            // stay until delete clears the table.
            if (user.getCorpslist() != null) {
                for (MainRespUserInfo.CORPSLIST c : user.getCorpslist()) {
                    rows.add(new CorpsInfo(user.cust_id, c.corps_id, c.corps_nm, c.corps_icon, c.game_type, c.corps_type));
                }
            }
        }
        insertRows(rows);
    }

    public List<CorpsInfo> queryByCustId(String custId) {
        // The id is bound as a parameter, so it matches literally, quotes included; no match gives
        // an empty list.
        return queryByColumn("cust_id", custId);
    }
}

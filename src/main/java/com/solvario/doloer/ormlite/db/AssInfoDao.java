/*
 * Flattens user profiles into association rows and writes them to ass_info in a single create
 * call.
 */
package com.solvario.doloer.ormlite.db;

import android.content.Context;

import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.ormlite.bean.AssInfo;

import java.util.ArrayList;
import java.util.List;

public class AssInfoDao extends BaseInfoDao<AssInfo> {

    public AssInfoDao(Context context) {
        super(context, AssInfo.class);
    }

    /**
     * Stores the association list of each user profile, under that profile's cust_id.
     */
    public void insert(List<MainRespUserInfo> users) {
        List<AssInfo> rows = new ArrayList<AssInfo>();
        for (MainRespUserInfo user : users) {
            // A profile with a null association list adds no rows. Rows are only appended, so
            // older rows stay unless delete is called first.
            if (user.getAsslist() != null) {
                for (MainRespUserInfo.ASSLIST a : user.getAsslist()) {
                    rows.add(new AssInfo(user.cust_id, a.corps_id, a.corps_nm, a.corps_icon, a.corps_type));
                }
            }
        }
        insertRows(rows);
    }
}

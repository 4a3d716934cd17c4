/*
 * Copies the server's school list into school_info rows and finds schools by id.
 */
package com.solvario.doloer.ormlite.db;

import android.content.Context;

import com.solvario.doloer.bean.LoginRespSchoolInfo;
import com.solvario.doloer.ormlite.bean.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

public class SchoolInfoDao extends BaseInfoDao<SchoolInfo> {

    public SchoolInfoDao(Context context) {
        super(context, SchoolInfo.class);
    }

    public void insert(List<LoginRespSchoolInfo> schools) {
        List<SchoolInfo> rows = new ArrayList<SchoolInfo>();
        // Rows are appended as given, so the same id inserted twice is stored twice.
        for (LoginRespSchoolInfo s : schools) {
            rows.add(new SchoolInfo(s.school_id, s.school_nm));
        }
        insertRows(rows);
    }

    public List<SchoolInfo> queryBySchoolId(String schoolId) {
        // The result holds every row with this id; an unknown id gives an empty list.
        return queryByColumn("school_id", schoolId);
    }
}

package com.solvario.doloer.ormlite.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * What the table DAOs share: clear the table, add rows, select rows by one column (the value is
 * bound as a parameter). Database errors are thrown as IllegalStateException.
 */
public abstract class BaseInfoDao<T> {

    private final Dao<T, Integer> mDao;

    BaseInfoDao(Context context, Class<T> clazz) {
        try {
            mDao = DatabaseHelper.getHelper(context).getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes every row of the table.
     */
    public void delete() {
        try {
            mDao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    void insertRows(List<T> rows) {
        try {
            mDao.create(rows);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    List<T> queryByColumn(String column, String value) {
        try {
            return mDao.queryBuilder().where().eq(column, new SelectArg(value)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

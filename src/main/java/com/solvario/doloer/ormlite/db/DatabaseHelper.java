/*
 * Creates the four cache tables when the database file is first made, and drops and recreates them
 * all when DATABASE_VERSION rises. getHelper is synchronized and keeps one static instance tied to
 * the application context, so concurrent first calls from different threads get the same helper.
 * Each DAO takes its ORMLite Dao from that instance.
 */
package com.solvario.doloer.ormlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.solvario.doloer.ormlite.bean.AssInfo;
import com.solvario.doloer.ormlite.bean.CorpsInfo;
import com.solvario.doloer.ormlite.bean.GameServerInfo;
import com.solvario.doloer.ormlite.bean.SchoolInfo;

import java.sql.SQLException;

/**
 * The app's SQLite database (doloer.db) with the tables of ormlite.bean. One helper per
 * application, shared by all DAOs and threads.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "doloer.db";
    /**
     * Raising this makes SQLite call onUpgrade on the next open, which discards every cached row.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Sets the order of creating and dropping; an entity class missing here never gets a table.
     */
    private static final Class<?>[] TABLES = {CorpsInfo.class, AssInfo.class, SchoolInfo.class, GameServerInfo.class};

    private static DatabaseHelper instance;
    private final Context mAppContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        mAppContext = appContext;
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is made only when none exists or the application context differs; keeping
        // the application context, not the caller's, avoids holding on to an activity.
        if (instance == null || instance.mAppContext != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The tables only cache server data, so an upgrade drops and recreates them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, such as a missing table, so the upgrade goes on to
                // recreate every table.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }
}

/*
 * Round-trips rows through the app's ORMLite DAOs in Robolectric's database. Corps and
 * associations come from a MainRespUserInfo's lists, schools and game servers from login response
 * beans. Counts are read straight from DatabaseHelper's DAOs, and a second CorpsInfoDao sees the
 * first one's rows, so the data lives in the database rather than in a DAO object. Each section
 * ends with delete() and checks that the rows are gone.
 */
package com.solvario.doloer.ormlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvario.doloer.bean.LoginRespSchoolInfo;
import com.solvario.doloer.bean.LoginRespServerInfo;
import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.ormlite.bean.AssInfo;
import com.solvario.doloer.ormlite.bean.CorpsInfo;
import com.solvario.doloer.ormlite.bean.GameServerInfo;
import com.solvario.doloer.ormlite.bean.SchoolInfo;
import com.solvario.doloer.ormlite.db.AssInfoDao;
import com.solvario.doloer.ormlite.db.CorpsInfoDao;
import com.solvario.doloer.ormlite.db.DatabaseHelper;
import com.solvario.doloer.ormlite.db.GameServerDao;
import com.solvario.doloer.ormlite.db.SchoolInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void corpsAndAssociationsRoundTripByCustId() throws Exception {
        MainRespUserInfo.CORPSLIST corps = new MainRespUserInfo.CORPSLIST();
        corps.corps_id = "c1";
        corps.corps_nm = "Red";
        corps.corps_icon = "http://127.0.0.1/c1.png";
        corps.game_type = "10";
        MainRespUserInfo.ASSLIST ass = new MainRespUserInfo.ASSLIST();
        ass.corps_id = "a1";
        MainRespUserInfo user = new MainRespUserInfo();
        // Corps rows are later found by this cust_id, "7", not by their own corps_id.
        user.cust_id = "7";
        user.setCorpslist(Arrays.asList(corps));
        user.setAsslist(Arrays.asList(ass));

        CorpsInfoDao corpsDao = new CorpsInfoDao(ctx);
        corpsDao.insert(Arrays.asList(user));
        // A new DAO instance reads what the first one wrote.
        List<CorpsInfo> rows = new CorpsInfoDao(ctx).queryByCustId("7");
        assertEquals(1, rows.size());
        assertEquals("c1", rows.get(0).getCorps_id());
        assertEquals("Red", rows.get(0).getCorps_nm());
        assertEquals("10", rows.get(0).getGame_type());
        // A quote-laden id finds nothing, so the id is matched as a value rather than spliced into
        // the query text.
        assertTrue(corpsDao.queryByCustId("7' OR '1'='1").isEmpty());
        corpsDao.delete();
        assertTrue(corpsDao.queryByCustId("7").isEmpty());

        AssInfoDao assDao = new AssInfoDao(ctx);
        assDao.insert(Arrays.asList(user));
        // Associations are counted through the DatabaseHelper's DAO, since the test does not query
        // them by id.
        assertEquals(1, DatabaseHelper.getHelper(ctx).getDao(AssInfo.class).countOf());
        assDao.delete();
        // The count drops to 0, so delete() clears the whole association table, not only this
        // user's rows.
        assertEquals(0, DatabaseHelper.getHelper(ctx).getDao(AssInfo.class).countOf());
    }

    @Test
    public void schoolsAndServersRoundTrip() throws Exception {
        LoginRespSchoolInfo school = new LoginRespSchoolInfo();
        school.school_id = "1000";
        school.school_nm = "First School";
        SchoolInfoDao schoolDao = new SchoolInfoDao(ctx);
        schoolDao.insert(Arrays.asList(school));
        List<SchoolInfo> rows = schoolDao.queryBySchoolId("1000");
        assertEquals(1, rows.size());
        assertEquals("First School", rows.get(0).getSchool_nm());
        schoolDao.delete();
        assertTrue(schoolDao.queryBySchoolId("1000").isEmpty());

        LoginRespServerInfo server = new LoginRespServerInfo();
        server.server_id = "s1";
        server.server_nm = "East";
        GameServerDao serverDao = new GameServerDao(ctx);
        // The same server passed twice yields two rows, so insert adds without dropping
        // duplicates; the game type "10" is given once per call, not per server.
        serverDao.insert("10", Arrays.asList(server, server));
        assertEquals(2, DatabaseHelper.getHelper(ctx).getDao(GameServerInfo.class).countOf());
        serverDao.delete();
        assertEquals(0, DatabaseHelper.getHelper(ctx).getDao(GameServerInfo.class).countOf());
    }
}

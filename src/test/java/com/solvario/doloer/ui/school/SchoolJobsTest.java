/*
 * Checks the school page against the test server, along with the list of corps it leads to. It
 * registers a user, stores a game role, and creates one corps for that user and one for a second
 * user. It also writes the user's info into the local database first. It then asserts the school
 * name, and that the corps count matches the icon strip. Next it opens the school's corps list,
 * where the other user's corps must open the join screen and the user's own corps must open the
 * corps screen, each with the right id.
 */
package com.solvario.doloer.ui.school;

import static com.solvario.doloer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.view.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvario.doloer.R;
import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ormlite.db.CorpsInfoDao;
import com.solvario.doloer.ui.corps.AddCorpsDetailActivity;
import com.solvario.doloer.ui.corps.CorpsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {
    @Before
    public void up() {
        server();
    }

    static String user() {
        String phone = newPhone();
        // A new account with a fresh phone number, named "sc" plus the number from index 5 on;
        // returns the customer id.
        return register(phone, "sc" + phone.substring(5));
    }

    static String corps(String captain, String game) {
        // The corps name is made unique with `System.nanoTime()`, so rows in a shared list can be
        // found by name.
        return post("corps/createcorps", "cust_id", captain, "corps_nm", "sc" + System.nanoTime(), "corps_icon", "",
                "school_id", "1", "game_type", game, "remark", "").get(0).getAsJsonObject().get("corps_id").getAsString();
    }

    static View row(ListView l, String name) {
        // Checks for a null adapter on each pass, since the list may not be loaded yet, and
        // returns the first row whose name text matches, or `null`.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            View r = l.getAdapter().getView(i, null, l);
            if (name.equals(((TextView) r.findViewById(R.id.school_corpslist_tv_name)).getText().toString())) return r;
        }
        return null;
    }

    static String name(String corpsId) {
        // Looks up a corps name on the server by id, with an empty viewer id.
        return post("corps/getcorpsinfo", "cust_id", "", "corps_id", corpsId).get(0).getAsJsonObject().get("corps_nm").getAsString();
    }

    @Test
    public void schoolPageListsItsCorpsAndARowOpensTheRightCorpsScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        String me = user();
        // Signs in with the new user's id but a fixed phone number, not the one the user
        // registered with.
        signIn(me, "13800000000");
        // Stores the id of a newly added game role in the app's preferences under "part_id".
        SPUtil.put(ctx, "part_id", post("part/addPart", "cust_id", me, "game_type", "10", "game_server", "101",
                "player_name", "s" + me).get(0).getAsJsonObject().get("part_id").getAsString());
        String mine = corps(me, "10"), theirs = corps(user(), "20");
        // what the program stores once the user's own info comes back
        List<MainRespUserInfo> info = new Gson().fromJson(post("custom/custinfo", "cust_id", me, "see_cust", me),
                new TypeToken<List<MainRespUserInfo>>() {}.getType());
        // The info is inserted as a list parsed from the server reply.
        new CorpsInfoDao(ctx).insert(info);

        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        TextView corpsNum = school.findViewById(R.id.corps_num);
        HorizontalListView corpsIcons = school.findViewById(R.id.horizontalLv_corpslist);
        // The icon strip loads asynchronously, so the test waits for its adapter before it
        // compares counts.
        await(() -> corpsIcons.getAdapter() != null);
        assertEquals("华东理工大学", ((TextView) school.findViewById(R.id.school_nm)).getText().toString());
        // The count text must equal the number of icons in the strip.
        assertEquals(corpsNum.getText().toString(), String.valueOf(corpsIcons.getAdapter().getCount()));
        school.onEventMainThread(new NotifyEvent("10")); // the game switched to DOTA2 meanwhile

        school.findViewById(R.id.rl_mycorps).performClick();
        SchoolCorpsListActivity list = follow(school, SchoolCorpsListActivity.class);
        ListView lv = list.findViewById(R.id.lv_schoolCorpsList);
        // Both corps rows must be present before either is clicked.
        await(() -> row(lv, name(mine)) != null && row(lv, name(theirs)) != null);
        row(lv, name(theirs)).findViewById(R.id.rl_corpsItem).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddCorpsDetailActivity.class.getName(), add.getComponent().getClassName());
        // The other user's corps opens the join screen, with its id passed in the intent.
        assertEquals(theirs, add.getStringExtra("corps_id"));

        row(lv, name(mine)).findViewById(R.id.rl_corpsItem).performClick();
        // The start for the user's own corps happens asynchronously, so the test waits for it
        // before taking the intent.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent own = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpsActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(mine, own.getStringExtra("corps_id"));
        // The user's own corps also passes the caller's identity, "10".
        assertEquals("10", own.getStringExtra("corps_identity"));
    }
}

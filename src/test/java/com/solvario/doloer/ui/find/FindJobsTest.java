/*
 * Robolectric tests for the find screens: the activity list and its details, taking a ticket, an
 * offline pull, corps sign-up by members and captains, the event detail, and people nearby, all
 * against the server started in up(). Static helpers do the shared work. user registers an account
 * with a unique nickname, list and row locate a row by its text, activity waits until a named row
 * shows a given status, and next waits for a started intent before following it. corpsOfFive and
 * tapSignUp set up state through direct server posts and stored preferences, then drive the UI
 * from there.
 */
package com.solvario.doloer.ui.find;

import static com.solvario.doloer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvario.doloer.R;
import com.solvario.doloer.ui.find.fragment.FindLatestActivitiesFragment;
import com.solvario.doloer.ui.find.fragment.FindNearbyActivitiesFragment;
import com.solvario.doloer.ui.msg.PersonalDetailActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {
    static final String LOL_MATCH = "华理英雄联盟校园联赛";

    @Before
    public void up() {
        server();
    }

    /**
     * The nickname gets the phone's digits from index 5 on, so two accounts differ as long as
     * their phones do.
     */
    static String user(String nick) {
        String phone = newPhone();
        return register(phone, nick + phone.substring(5));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a, int id) {
        // The activity list lives inside FindLatestActivitiesFragment's pull list, so its fragment
        // is searched for. The result is null until that fragment has a view, which row then
        // treats as not found. This branch assumes the activity is an ActivityListActivity.
        if (id == R.id.lv_activities) {
            for (Fragment f : ((ActivityListActivity) a).getSupportFragmentManager().getFragments())
                if (f instanceof FindLatestActivitiesFragment && f.getView() != null)
                    return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
            return null;
        }
        return a.findViewById(id);
    }

    /** The row of list id whose text view textId shows name, or null. */
    static View row(Activity a, int id, int textId, String name) {
        ListView l = list(a, id);
        // Stops at once if the list or its adapter is missing, and builds each row fresh with a
        // null convertView.
        for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            View r = l.getAdapter().getView(i, null, l);
            if (name.equals(text(r, textId))) return r;
        }
        return null;
    }

    static View activity(Activity a, String name, String status) {
        // Waits for both the row and its status label, because a row can appear before its status
        // updates.
        await(() -> row(a, R.id.lv_activities, R.id.tv_activitynm, name) != null
                && status.equals(text(row(a, R.id.lv_activities, R.id.tv_activitynm, name), R.id.tv_activityStatus)));
        return row(a, R.id.lv_activities, R.id.tv_activitynm, name);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static <A extends Activity> A next(Activity from, Class<A> c) {
        // Waits for the intent to be requested before TestSupport.follow opens it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, c);
    }

    @Test
    public void listActivitiesOpenDetailAndSignUpForHearthstone() {
        String me = user("find");
        signIn(me, "13800000000");
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        // Activities the user has not joined show the sign-up label.
        View hs = activity(list, "炉石传说个人赛", "我要报名");
        assertEquals("炉石传说", text(hs, R.id.tv_gameType));
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (f instanceof FindNearbyActivitiesFragment) {
                ListView near = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_activities)).getRefreshableView();
                // The nearby tab lists 5 activities.
                assertEquals(5, near.getAdapter().getCount());
            }
        hs.findViewById(R.id.find_activities_rl_item).performClick();
        ActivityDetailActivity detail = next(list, ActivityDetailActivity.class);
        // The detail page loads the web page for activity 304, the one tapped.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/act/304"));
        assertEquals("我要报名", text(detail.getWindow().getDecorView(), R.id.tv_notice));
        detail.findViewById(R.id.tv_notice).performClick();
        confirm();
        await(() -> ShadowToast.showedToast("成功报名比赛！"));
        // A successful sign-up closes the detail screen, and the list row then shows the joined
        // label.
        assertTrue(detail.isFinishing());
        activity(list, "炉石传说个人赛", "已报名");
    }

    @Test
    public void takeATicket() {
        signIn(user("ticket"), "13800000000");
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        activity(list, "DOTA2国际邀请赛观赛门票", "索要门票").findViewById(R.id.tv_activityStatus).performClick();
        confirm();
        await(() -> ShadowToast.showedToast("成功获取活动门票！"));
        activity(list, "DOTA2国际邀请赛观赛门票", "已获取门票");
    }

    @Test
    public void pullingDownOfflineEndsTheRefresh() {
        signIn(user("off"), "13800000000");
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        activity(list, "炉石传说个人赛", "我要报名");
        // The refreshable ListView's parent is the PullToRefreshListView that handles the drag.
        PullToRefreshListView pull = (PullToRefreshListView) list(list, R.id.lv_activities).getParent();
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The drag goes from y 100 to y 400, which is a pull-down refresh while offline.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        assertTrue(ShadowToast.showedToast("无网络连接"));
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility()); // the "正在刷新…" note
    }

    /** A LOL corps of five in school 1 led by the signed-in captain; returns {corps_id, one member}. */
    static String[] corpsOfFive(String captain) {
        // System.nanoTime makes the corps name unique for each call.
        String corps = post("corps/createcorps", "cust_id", captain, "corps_nm", "fc" + System.nanoTime(), "corps_icon", "",
                "school_id", "1", "game_type", "20", "remark", "").get(0).getAsJsonObject().get("corps_id").getAsString();
        String member = null;
        // Four accounts apply to join, and the last of them is the one returned as the member.
        for (int i = 0; i < 4; i++) {
            member = user("m");
            post("corps/custapplyjoincorps", "cust_id", member, "corps_id", corps, "remark", "hi");
        }
        // Each notice returned by corpsapproval is answered by the captain with notices_status 10.
        // choose later expects 5 members, so all four applicants end up in the corps.
        for (JsonElement e : post("corps/corpsapproval", "cust_id", captain, "corps_id", corps)) {
            JsonObject n = e.getAsJsonObject();
            post("notices/opernotices", "cust_id", captain, "notices_id", n.get("notices_id").getAsString(), "notices_status", "10");
        }
        return new String[] {corps, member};
    }

    /** Signs in as who, with a LOL role and the corps as their LOL corps (what the user info sets), and taps 我要报名. */
    static ActivityListActivity tapSignUp(String who, String corps) {
        // The new role's id, and the corps stored under corps_id2, stand where the user info would
        // put them.
        signIn(who, "13800000000");
        String part = post("part/addPart", "cust_id", who, "game_type", "20", "game_server", "201", "player_name", "p" + who)
                .get(0).getAsJsonObject().get("part_id").getAsString();
        SPUtil.put(RuntimeEnvironment.getApplication(), "part_id", part);
        SPUtil.put(RuntimeEnvironment.getApplication(), "corps_id2", corps);
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        activity(list, LOL_MATCH, "我要报名").findViewById(R.id.tv_activityStatus).performClick();
        return list;
    }

    static ActivityCorpsSignUpActivity choose(ActivityCorpsSignUpActivity su, int n) {
        // Waits for the member adapter, requires exactly 5 members, ticks the first n checkboxes
        // on fresh row views, then submits and confirms.
        await(() -> list(su, R.id.lv_corpsMemList).getAdapter() != null);
        ListView members = list(su, R.id.lv_corpsMemList);
        assertEquals(5, members.getAdapter().getCount());
        for (int i = 0; i < n; i++) members.getAdapter().getView(i, null, members).findViewById(R.id.cb_select).performClick();
        su.findViewById(R.id.tv_requestAdd).performClick();
        confirm();
        return su;
    }

    @Test
    public void captainSignsTheCorpsUpWithChosenMembers() {
        String cap = user("cap");
        String[] corps = corpsOfFive(cap);
        // a plain member is sent to ask the captain in the corps group
        RongIMClient.getInstance().connect(corps[1]);
        // A member who is not the captain is sent to ActivitySignUpActivity, not to the corps
        // sign-up screen.
        ActivitySignUpActivity ask = next(tapSignUp(corps[1], corps[0]), ActivitySignUpActivity.class);
        String text = "我为我们战队报名参加了" + LOL_MATCH + ",队长快帮大家报名吧！";
        assertEquals(text, text(ask.getWindow().getDecorView(), R.id.tv_msg_content));
        ask.findViewById(R.id.btn_startConversation).performClick();
        List<io.rong.imlib.model.Message> sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.GROUP, corps[0]);
        // The last message in the corps group conversation carries the prompt text.
        assertEquals(text, ((TextMessage) sent.get(sent.size() - 1).getContent()).getContent());

        ActivityListActivity list = tapSignUp(cap, corps[0]);
        // The captain is sent to the corps sign-up screen, where all 5 members are chosen.
        ActivityCorpsSignUpActivity su = choose(next(list, ActivityCorpsSignUpActivity.class), 5);
        await(() -> ShadowToast.showedToast("成功报名比赛！"));
        assertTrue(su.isFinishing());
        activity(list, LOL_MATCH, "已报名");
    }

    @Test
    public void signingUpFewerThanTheLeastNumberIsRefused() {
        String cap = user("cap");
        String[] corps = corpsOfFive(cap);
        // Choosing 4 members falls short of the least number of 5, so the sign-up is refused and
        // the screen stays open.
        ActivityCorpsSignUpActivity su = choose(next(tapSignUp(cap, corps[0]), ActivityCorpsSignUpActivity.class), 4);
        await(() -> ShadowToast.showedToast("请至少选择5人参加!"));
        assertFalse(su.isFinishing());
        // rows show the selection, also when a row view is reused for another member
        ListView members = list(su, R.id.lv_corpsMemList);
        View first = members.getAdapter().getView(0, null, members);
        assertTrue(((CheckBox) first.findViewById(R.id.cb_select)).isChecked());
        // Reusing row 0's view for row 4 must show row 4 unticked, so the ticks come from the
        // member data rather than from leftover view state.
        assertFalse(((CheckBox) members.getAdapter().getView(4, first, members).findViewById(R.id.cb_select)).isChecked());
    }

    @Test
    public void detailSendsAUserOutsideTheCorpsToAskItsCaptain() {
        // The corps is created by a different account, so the user signed in below is not a member
        // of it.
        String corps = post("corps/createcorps", "cust_id", user("cap"), "corps_nm", "fo" + System.nanoTime(), "corps_icon", "",
                "school_id", "1", "game_type", "20", "remark", "").get(0).getAsJsonObject().get("corps_id").getAsString();
        signIn(user("out"), "13800000000"); // its stored LOL corps is one it is not in
        // Both detail screens must send such a user to ask the captain.
        for (Class<? extends Activity> c : java.util.Arrays.asList(ActivityDetailActivity.class, NewActivityDetailActivity.class)) {
            // The corpsId2 extra names the corps the user is not in, and is_join "N" keeps the
            // sign-up button active.
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("activity_type", "20").putExtra("activity_id", "302")
                    .putExtra("game_type", "20").putExtra("corpsId1", "").putExtra("corpsId2", corps)
                    .putExtra("is_join", "N").putExtra("is_full", "N").putExtra("activityLeastNum", "5");
            Activity detail = Robolectric.buildActivity(c, i).setup().get();
            detail.findViewById(R.id.tv_notice).performClick();
            await(() -> shadowOf(detail).peekNextStartedActivity() != null);
            assertEquals(ActivitySignUpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Signs in, opens the detail for activity 305 with activity_type 30, taps its notice button,
     * and follows to ActivityEvenDetail.
     */
    private ActivityEvenDetail eventDetail(String custId) {
        signIn(custId, "");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("activity_type", "30").putExtra("activity_id", "305");
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, i).setup().get();
        detail.findViewById(R.id.tv_notice).performClick();
        return follow(detail, ActivityEvenDetail.class);
    }

    @Test
    public void eventDetailShowsOnlyTheUsersOwnEntries() {
        ActivityEvenDetail even = eventDetail("1001"); // the seed's entry for 305
        await(() -> row(even, R.id.lv_even, R.id.tv_nm, "LOL  社长的亚索(艾欧尼亚)") != null);
        // An account with a LOL entry shows it as joined and the DOTA2 line as not joined.
        assertEquals("LOL：已参加", text(even.getWindow().getDecorView(), R.id.tv_join_lol));
        assertEquals("DOTA2：未参加", text(even.getWindow().getDecorView(), R.id.tv_join_dota));

        String me = user("even"); // a LOL role but no entry
        post("part/addPart", "cust_id", me, "game_type", "20", "game_server", "201", "player_name", "e" + me);
        ActivityEvenDetail none = eventDetail(me);
        // With no entry there is no row to wait for, so the test waits for the adapter instead.
        await(() -> ((android.widget.ListView) none.findViewById(R.id.lv_even)).getAdapter() != null);
        assertEquals("LOL：未参加", text(none.getWindow().getDecorView(), R.id.tv_join_lol));
    }

    @Test
    public void peopleNearbyFilteredBySex() {
        signIn(user("near"), "13800000000");
        PeopleNearbyActivity near = Robolectric.buildActivity(PeopleNearbyActivity.class).setup().get();
        int lv = R.id.find_peoplenearby_lv_peoplenearby, nick = R.id.peoplenearby_item_tv_nickname;
        await(() -> row(near, lv, nick, "电竞社社长") != null && row(near, lv, nick, "小林") != null);
        near.findViewById(R.id.find_peoplenearby_ll_select).performClick();
        SelectPeopleActivity select = follow(near, SelectPeopleActivity.class);
        ((RadioGroup) select.findViewById(R.id.select_peoplenearby_rg_sex)).getChildAt(1).performClick();
        select.findViewById(R.id.select_peoplenearby_ll_select).performClick();
        // Applying the filter closes the select screen.
        assertTrue(select.isFinishing());
        // The filter removes one known person and keeps the other.
        await(() -> row(near, lv, nick, "电竞社社长") == null);
        row(near, lv, nick, "小林").findViewById(R.id.item_people_nearby).performClick();
        Intent person = shadowOf(near).getNextStartedActivity();
        assertEquals(PersonalDetailActivity.class.getName(), person.getComponent().getClassName());
        // Tapping a person opens the detail screen with that person's cust_id as an extra.
        assertEquals("1002", person.getStringExtra("cust_id"));
    }
}

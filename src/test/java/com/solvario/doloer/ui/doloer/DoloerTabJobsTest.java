/*
 * Robolectric tests that drive the main screen's doloer tabs against the server started by
 * TestSupport.server(): the role picker and themed header, the activity list, the room hall with
 * its filter and search, and the news list. Each test registers accounts through Players, signs
 * one of them in, and opens MainActivity through openMain. Because replies arrive asynchronously,
 * tests poll with await until rows, toasts or started intents appear, and only then click or
 * assert. Players.reset runs before and after every test, so tab fragments kept in static fields
 * and activities opened earlier do not leak from one test into the next.
 */
package com.solvario.doloer.ui.doloer;

import static com.solvario.doloer.TestSupport.await;
import static com.solvario.doloer.ui.doloer.Players.list;
import static com.solvario.doloer.ui.doloer.Players.row;
import static com.solvario.doloer.ui.doloer.Players.tab;
import static com.solvario.doloer.ui.doloer.Players.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.network.RespBase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solvario.doloer.R;
import com.solvario.doloer.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.find.ActivityDetailActivity;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabActivity;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabInfo;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabTeam;
import com.solvario.doloer.ui.main.fragment.MainTabDoloer;
import com.solvario.doloer.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class DoloerTabJobsTest {
    /**
     * Holds the MainActivity opened most recently by openMain, so that helpers and await lambdas
     * can read it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server must be up before Players.register posts anything.
        TestSupport.server();
        // Clears the static tab fragments left by an earlier test, so this test's MainActivity
        // builds fresh ones.
        Players.reset();
    }

    @After
    public void tearDown() throws Exception {
        Players.reset();
    }

    private MainActivity openMain() {
        // Players.start records the controller so that reset can destroy it later, and the null
        // intent starts the screen as a launch would.
        main = Players.start(MainActivity.class, null);
        return main;
    }

    private int resOf(View v) {
        // Robolectric's shadow reports which drawable resource the background was inflated from,
        // which is how the tests check the topbar theme.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pickRoleChangesHeaderAndTheme() {
        // The signed-in account's first role belongs to game type 20, and the second account is
        // used only for its nickname.
        Players me = Players.register("20", "201").signIn();
        Players dota = Players.register("10", "101");
        // Gives the signed-in account a second role of game type 10, named so that it matches
        // neither account's nickname.
        TestSupport.post("part/addPart", "cust_id", me.cust, "game_type", "10", "game_server", "101", "player_name", dota.nick + "d");
        openMain();
        // Before any pick, the header shows the role stored by signIn.
        assertEquals(me.nick, text(main.getWindow().getDecorView(), R.id.tv_rolename));
        main.findViewById(R.id.maintab_doloer_rl_selectrole).performClick();
        await(() -> Players.dialog() != null);
        android.app.Dialog wheel = Players.dialog();
        ((WheelView) wheel.findViewById(R.id.wv_partname)).setCurrentItem(1);
        wheel.findViewById(R.id.tv_complete).performClick();
        assertEquals(dota.nick + "d", text(main.getWindow().getDecorView(), R.id.tv_rolename));
        // The pick is persisted in shared preferences, not only shown in the header.
        assertEquals("10", SPUtil.get(main, "game_type", ""));
        assertEquals(R.drawable.main_bg_topbar_dota, resOf(main.findViewById(R.id.maintab_doloer_topbar)));
    }

    @Test
    public void bindingTheFirstRoleFillsTheHeader() {
        Players me = Players.register("20", "202");
        TestSupport.signIn(me.cust, "");
        // Removing the only role makes the tab show its no-role layout on open.
        TestSupport.post("part/removePart", "cust_id", me.cust, "part_id", me.part);
        openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.maintab_doloer_rl_norole).getVisibility());
        TestSupport.post("part/addPart", "cust_id", me.cust, "game_type", "10", "game_server", "102", "player_name", me.nick);
        // The posted event alone makes the tab reload the role list. Nothing else here triggers
        // the reload.
        EventBus.getDefault().post(new NotifyEvent("refresh_role_list")); // as AddRoleActivity does
        await(() -> main.findViewById(R.id.maintab_doloer_rl_selectrole).getVisibility() == View.VISIBLE);
        assertEquals(me.nick, text(main.getWindow().getDecorView(), R.id.tv_rolename));
        assertEquals(R.drawable.main_bg_topbar_dota, resOf(main.findViewById(R.id.maintab_doloer_topbar)));
    }

    /**
     * Rows are rebuilt from the adapter on each call, so a row fetched earlier goes stale after a
     * reload. Callers therefore fetch it again inside await.
     */
    private View activityRow(ListView acts) {
        await(() -> row(acts, R.id.tv_activitynm, "DOTA2国际邀请赛观赛门票") != null);
        return row(acts, R.id.tv_activitynm, "DOTA2国际邀请赛观赛门票");
    }

    /**
     * Asks the server for page 1 of activities (size 10, order 20) and reports whether activity
     * 301 has is_full "Y". It returns false when 301 is not on that page.
     */
    private static boolean ticketsGone(String cust) {
        for (JsonElement a : TestSupport.post("find/activityinfo", "cust_id", cust, "order", "20", "page", "1", "size", "10")
                .get(0).getAsJsonObject().getAsJsonArray("actList")) {
            if (a.getAsJsonObject().get("activity_id").getAsString().equals("301")) return a.getAsJsonObject().get("is_full").getAsString().equals("Y");
        }
        return false;
    }

    @Test
    public void takeATicketThenAFullActivityRefusesOne() throws Exception {
        Players me = Players.register("20", "201").signIn();
        openMain();
        ListView acts = list(tab(main, DoloerTabActivity.class), R.id.lv_activities);
        View row = activityRow(acts);
        // Before any ticket is taken, the row offers to request one.
        assertEquals("索要门票", text(row, R.id.tv_activityStatus));
        row.findViewById(R.id.tv_activityStatus).performClick();
        // Players.confirm presses the dialog's positive button and idles the main looper, so the
        // request actually goes out.
        Players.confirm();
        await(() -> "已获取门票".equals(text(activityRow(acts), R.id.tv_activityStatus)));
        activityRow(acts).findViewById(R.id.find_activities_rl_item).performClick(); // the detail shows the row's own label
        // The detail screen is started as an intent and only opened by Players.next, which also
        // checks its class.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("已获取门票", text(Players.next(main, ActivityDetailActivity.class).getWindow().getDecorView(), R.id.tv_notice));

        while (!ticketsGone(me.cust)) { // others take the rest of the quota
            // Each pass registers a new account that takes one ticket, until the server marks 301
            // full.
            TestSupport.post("find/receivetickets", "cust_id", Players.register("20", "201").cust, "activity_id", "301");
        }
        // Reset, then sign in as a new account, so the list is loaded fresh with the full state
        // rather than from the earlier tab.
        Players.reset();
        Players.register("20", "201").signIn();
        openMain();
        ListView acts2 = list(tab(main, DoloerTabActivity.class), R.id.lv_activities);
        View full = activityRow(acts2);
        assertEquals("名额已满", text(full, R.id.tv_activityStatus));
        full.findViewById(R.id.tv_activityStatus).performClick();
        // A full activity is refused with a toast and no confirm dialog opens, as the null check
        // on the next line confirms.
        assertEquals("名额已满!", ShadowToast.getTextOfLatestToast());
        assertNull(Players.dialog());
    }

    @Test
    public void listFilterAndJoinARoomThenOpenItsChat() throws Exception {
        // The near room's creator shares server 203 with the viewer signed in below, while the far
        // room's creator is on 204.
        Players near = Players.register("20", "203"), far = Players.register("20", "204");
        String nearRoom = near.createRoom(5, "同服开黑");
        far.createRoom(5, "异服开黑");
        Players.register("20", "203").signIn();
        openMain();
        ListView hall = Players.hall(main);
        // With no filter applied, the hall lists both rooms.
        await(() -> row(hall, R.id.doloer_team_tv_nickname, far.nick) != null);
        assertNotNull(row(hall, R.id.doloer_team_tv_nickname, near.nick));

        main.findViewById(R.id.doloer_team_ll_select).performClick();
        main.findViewById(R.id.doloer_team_TogBtn_isServer).performClick(); // off: same server only
        main.findViewById(R.id.tv_submit).performClick();
        await(() -> row(hall, R.id.doloer_team_tv_nickname, far.nick) == null && row(hall, R.id.doloer_team_tv_nickname, near.nick) != null);
        // After filtering, every row left shows the viewer's own server name.
        for (View r : Players.rows(hall)) assertEquals(near.serverNm, text(r, R.id.doloer_team_tv_gameserver));

        // The status icon on a row is the join control.
        row(hall, R.id.doloer_team_tv_nickname, near.nick).findViewById(R.id.doloer_team_riv_status).performClick();
        await(() -> ShadowToast.showedToast("成功加入房间"));
        // CorpsJobsTest.groupInfo looks up the chat group for a room id. The joined room's group
        // is named after the creator's nickname.
        assertEquals(near.nick, com.solvario.doloer.ui.corps.CorpsJobsTest.groupInfo(nearRoom).getName());
        assertNull(com.solvario.doloer.ui.corps.CorpsJobsTest.groupInfo("5001")); // no other group takes the joined room's name
        // The count rises from the creator alone to creator plus viewer, out of the limit of 5.
        await(() -> "2/5".equals(text(row(hall, R.id.doloer_team_tv_nickname, near.nick), R.id.doloer_team_tv_count)));
        row(hall, R.id.doloer_team_tv_nickname, near.nick).findViewById(R.id.doloer_item_rl_item).performClick();
        await(() -> Players.dialog() != null);
        TextView start = Players.dialog().findViewById(R.id.tv_submit);
        assertEquals("开始会话", start.getText().toString());
        start.performClick();
        // The chat screen is opened with the room id as the targetId query parameter of its data
        // URI.
        assertEquals(nearRoom, shadowOf(main).getNextStartedActivity().getData().getQueryParameter("targetId"));

        ((TextView) main.findViewById(R.id.doloer_cet_search)).setText("没有这样的房间"); // an empty hall shows empty
        await(() -> hall.getAdapter().getCount() == 0);
        ((TextView) main.findViewById(R.id.doloer_cet_search)).setText(""); // clearing the search shows the hall again
        await(() -> row(hall, R.id.doloer_team_tv_nickname, near.nick) != null);
    }

    @Test
    public void joiningAFullRoomIsRefused() {
        // The captain's room has limit 2, and the mate's join fills it, so its row reads 2/2.
        Players cap = Players.register("20", "201"), mate = Players.register("20", "201");
        mate.join(cap.createRoom(2, "两人满员"));
        Players open = Players.register("20", "201");
        open.createRoom(5, "还有空位");
        Players.register("20", "201").signIn();
        openMain();
        ListView hall = Players.hall(main);
        await(() -> row(hall, R.id.doloer_team_tv_nickname, cap.nick) != null);
        View full = row(hall, R.id.doloer_team_tv_nickname, cap.nick);
        assertEquals("2/2", text(full, R.id.doloer_team_tv_count));
        full.findViewById(R.id.doloer_team_riv_status).performClick();
        // Joining a full room is refused with a toast.
        await(() -> ShadowToast.showedToast("房间人数已满"));

        main.findViewById(R.id.doloer_team_ll_select).performClick();
        main.findViewById(R.id.doloer_team_TogBtn_ifFull).performClick(); // 显示满员 off hides it from the first tap
        main.findViewById(R.id.tv_submit).performClick();
        await(() -> row(hall, R.id.doloer_team_tv_nickname, open.nick) != null && row(hall, R.id.doloer_team_tv_nickname, cap.nick) == null);
    }

    @Test
    @Config(qualifiers = "h2000dp") // all the activities fit, so the list stands at its end
    public void activitiesKeepTheirRowsAfterPagingAndASignUp() {
        Players.register("20", "201").signIn();
        openMain();
        // The PullToRefreshListView wrapper is kept so touch gestures can be sent to it directly.
        PullToRefreshListView pull = tab(main, DoloerTabActivity.class).getView().findViewById(R.id.lv_activities);
        ListView acts = pull.getRefreshableView();
        await(() -> row(acts, R.id.tv_activitynm, "炉石传说个人赛") != null);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // Dragging up from y 400 to y 100 at the end of the list asks for the next page, and the
        // toast reports that there is none.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        await(() -> ShadowToast.showedToast("没有更多活动了"));
        row(acts, R.id.tv_activitynm, "炉石传说个人赛").findViewById(R.id.tv_activityStatus).performClick();
        Players.confirm();
        // The row must still be present after paging, with its label now showing the sign-up.
        await(() -> row(acts, R.id.tv_activitynm, "炉石传说个人赛") != null
                && "已报名".equals(text(row(acts, R.id.tv_activitynm, "炉石传说个人赛"), R.id.tv_activityStatus)));
    }

    /**
     * Sends a down event at fromY and an up event at toY 100 ms later. In these tests a drag from
     * 100 to 400 refreshes, and a drag from 400 to 100 at the list's end loads the next page.
     */
    private static void pull(PullToRefreshListView pull, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private static RespBase reply(int code, String data) {
        // Builds a RespBase from JSON with the given resultCode, a fixed description and data
        // spliced in as raw JSON. For example, reply(-1, "[]") yields code -1 with an empty array.
        return new Gson().fromJson("{\"resultCode\":" + code + ",\"description\":\"网络连接失败\",\"resultData\":" + data + "}", RespBase.class);
    }

    @Test
    @Config(qualifiers = "h3000dp") // a page of rooms fits, so the hall stands at its end
    public void aNewRoomReloadsTheHallFromItsFirstPage() {
        Players cap = Players.register("20", "202");
        // The loop runs for i = 0 through 10, creating 11 rooms, one more than the 10 that the
        // hall shows on its first page.
        for (int i = 0; i <= 10; i++) cap.createRoom(5, "第" + i + "间");
        Players.register("20", "202").signIn();
        openMain();
        ListView hall = Players.hall(main);
        // The last room created shows on the first page.
        await(() -> row(hall, R.id.doloer_team_tv_signment, "第10间") != null);
        pull(tab(main, DoloerTabTeam.class).getView().findViewById(R.id.tab_lv_doloer), 400, 100);
        // Pulling up at the end appends the second page, which pushes the count past 10.
        await(() -> hall.getAdapter().getCount() > 10);
        EventBus.getDefault().post(new NotifyEvent("createRoom")); // as CreateRoomActivity does
        // The event makes the hall reload from its first page, so the count drops back to 10 or
        // fewer while the newest room stays listed.
        await(() -> hall.getAdapter().getCount() <= 10);
        assertNotNull(row(hall, R.id.doloer_team_tv_signment, "第10间"));
    }

    @Test
    public void hearthstoneSignUpWithoutARoleOnlyAsksToConfirm() {
        Players me = Players.register("20", "201");
        TestSupport.signIn(me.cust, "");
        TestSupport.post("part/removePart", "cust_id", me.cust, "part_id", me.part); // no role
        openMain();
        ListView acts = list(tab(main, DoloerTabActivity.class), R.id.lv_activities);
        await(() -> row(acts, R.id.tv_activitynm, "炉石传说个人赛") != null);
        List<android.app.Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs()); // e.g. the hall's own ask for a role
        row(acts, R.id.tv_activitynm, "炉石传说个人赛").findViewById(R.id.tv_activityStatus).performClick();
        int shown = 0;
        // Counts only dialogs that are new since the snapshot, still showing, and not progress
        // dialogs. Exactly one such dialog is expected: the confirm.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (!before.contains(d) && d.isShowing() && !(d instanceof ProgressDialog)) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void newsPullEndsOfflineAndReloadsOnceOnline() {
        Players.register("20", "201").signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Setting the active network to null is what the app reads as offline. The original
        // NetworkInfo is kept so it can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null); // the first load can't go out
        openMain();
        ((ViewPager) main.findViewById(R.id.id_pager)).setCurrentItem(2);
        PullToRefreshListView pull = tab(main, DoloerTabInfo.class).getView().findViewById(R.id.doloer_info_lv_info);
        pull(pull, 100, 400);
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility()); // the refresh note is gone again
        // Restoring the saved network info lets the second pull reach the server.
        shadowOf(cm).setActiveNetworkInfo(net);
        pull(pull, 100, 400);
        await(() -> row(pull.getRefreshableView(), R.id.doloer_info_tv_infonm, "DOTA2新地图改动解析") != null);
    }

    @Test
    public void failedOrEmptyRepliesLeaveNoBlankRowsNorCrash() {
        Players.register("20", "201").signIn();
        openMain();
        DoloerTabActivity actTab = tab(main, DoloerTabActivity.class);
        ListView acts = list(actTab, R.id.lv_activities);
        activityRow(acts);
        actTab.onFailed(256, reply(-1, "[]")); // a reload of the activities fails, as VolleyHelper reports it
        for (View r : Players.rows(acts)) assertNotEquals("", text(r, R.id.tv_activitynm));
        ((ViewPager) main.findViewById(R.id.id_pager)).setCurrentItem(2);
        DoloerTabInfo infoTab = tab(main, DoloerTabInfo.class);
        ListView news = list(infoTab, R.id.doloer_info_lv_info);
        await(() -> row(news, R.id.doloer_info_tv_infonm, "DOTA2新地图改动解析") != null);
        infoTab.onFailed(256, reply(-1, "[]"));
        for (View r : Players.rows(news)) assertNotEquals("", text(r, R.id.doloer_info_tv_infonm));

        new DoloerTabTeam().setUserVisibleHint(true); // a pager may show a page before it is attached
        Players.hall(main);
        tab(main, DoloerTabTeam.class).onSuccess(0x100, reply(0, "[{\"roomlist\":[]}]")); // a page with no rooms
        tab(main, MainTabDoloer.class).onSuccess(16, reply(0, "[]")); // the role list came back empty
        // The empty role list leaves a dialog open, and its complete button must close it.
        Players.dialog().findViewById(R.id.tv_complete).performClick();
        assertNull(Players.dialog());
    }

    @Test
    public void openANewsItemsPage() {
        Players.register("20", "201").signIn();
        openMain();
        ((ViewPager) main.findViewById(R.id.id_pager)).setCurrentItem(2);
        ListView news = list(tab(main, DoloerTabInfo.class), R.id.doloer_info_lv_info);
        await(() -> row(news, R.id.doloer_info_tv_infonm, "DOTA2新地图改动解析") != null);
        row(news, R.id.doloer_info_tv_infonm, "DOTA2新地图改动解析").findViewById(R.id.doloer_info_rl_item).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // TestSupport.follow opens the started news page so its WebView can be checked.
        InfoDetailActivity page = TestSupport.follow(main, InfoDetailActivity.class);
        // The page loads the URL of news item 402, the one that was tapped.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/info/402"));
    }
}

package com.solvario.doloer.ui.doloer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvario.doloer.R;
import com.solvario.doloer.TestSupport;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabActivity;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabTeam;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Accounts with a bound game role, and the screens they open, for the 斗Er-tab and room tests. */
public final class Players {
    public final String cust, part, nick, serverNm, game;
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private Players(String cust, JsonObject role) {
        this.cust = cust;
        part = role.get("part_id").getAsString();
        nick = role.get("part_nick_nm").getAsString();
        serverNm = role.get("part_server_nm").getAsString();
        game = role.get("part_game").getAsString();
    }

    /** A new account (nickname = role name) with one role of game on serverId. */
    public static Players register(String game, String serverId) {
        String phone = TestSupport.newPhone(), nick = "玩家" + phone.substring(5);
        String cust = TestSupport.register(phone, nick);
        return new Players(cust, TestSupport.post("part/addPart", "cust_id", cust, "game_type", game,
                "game_server", serverId, "player_name", nick).get(0).getAsJsonObject());
    }

    /** Signs in with this role current, as login and the user-info query store it. */
    public Players signIn() {
        TestSupport.signIn(cust, "");
        Context c = RuntimeEnvironment.getApplication();
        SPUtil.put(c, "nick_nm", nick);
        SPUtil.put(c, "part_id", part);
        SPUtil.put(c, "game_type", game);
        SPUtil.put(c, "part_nm", nick);
        SPUtil.put(c, "server_nm", serverNm);
        SPUtil.put(c, "game_server", serverNm);
        return this;
    }

    /** Creates a room through the stand-in (the job of CreateRoomActivity) and returns its id. */
    public String createRoom(int limit, String remark) {
        return TestSupport.post("room/create", "cust_id", cust, "part_id", part, "game_model", "20",
                "limit_cust", "" + limit, "remark", remark, "begin_date", com.core.util.StringUtil.getDataTime("yyyy-MM-dd HH:mm:ss"))
                .get(0).getAsJsonObject().get("room_id").getAsString();
    }

    public void join(String roomId) {
        TestSupport.post("room/join", "cust_id", cust, "room_id", roomId, "part_id", part);
    }

    /** The main tabs get fresh instances (their getInstance() keeps one per process) and earlier screens close. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {DoloerTabActivity.class, DoloerTabTeam.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("fragment");
            f.setAccessible(true);
            f.set(null, null);
        }
        for (ActivityController<?> c : open) c.pause().stop().destroy();
        open.clear();
    }

    public static <A extends Activity> A start(Class<A> type, android.content.Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    /** The dialog on top that is not the request progress dialog, or null. */
    public static android.app.Dialog dialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof android.app.ProgressDialog)) return d;
        }
        return null;
    }

    /** Presses the positive button of the confirm dialog on top. */
    public static void confirm() {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through a message
    }

    /** Starts the activity that from asked for, as the system would. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The main screen's tab of this type, once its view exists. */
    public static <F extends Fragment> F tab(FragmentActivity main, Class<F> type) {
        TestSupport.await(() -> find(main, type) != null && find(main, type).getView() != null);
        return find(main, type);
    }

    private static <F extends Fragment> F find(FragmentActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c); // the tabs inside a main tab
        }
        return null;
    }

    /** The room hall: the 组队 tab brought to front, and its list. */
    public static ListView hall(FragmentActivity main) {
        ((ViewPager) main.findViewById(R.id.id_pager)).setCurrentItem(1);
        return list(tab(main, DoloerTabTeam.class), R.id.tab_lv_doloer);
    }

    public static ListView list(Fragment tab, int pullListId) {
        return ((PullToRefreshListView) tab.getView().findViewById(pullListId)).getRefreshableView();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows a list shows now, built by its adapter. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        if (list.getAdapter() != null) for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** The first row whose view textId reads text, or null. */
    public static View row(ListView list, int textId, String text) {
        for (View r : rows(list)) if (text.equals(((TextView) r.findViewById(textId)).getText().toString())) return r;
        return null;
    }
}

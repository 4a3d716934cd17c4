/*
 * Tests the room screens under Robolectric by clicking real views and waiting with await until
 * replies reach the screens. Each test registers its players through Players, often creates or
 * joins a room, then opens activities. Most tests check lists such as the hall, my rooms or a
 * room's members. setUp calls TestSupport.server() and Players.reset() before each test, and
 * tearDown resets Players again so the signed-in state of one test does not carry into the next.
 * The helpers myRooms, detail and members hold the navigation paths that several tests share.
 */
package com.solvario.doloer.ui.add;

import static com.solvario.doloer.TestSupport.await;
import static com.solvario.doloer.ui.corps.CorpsJobsTest.groupInfo;
import static com.solvario.doloer.ui.doloer.Players.next;
import static com.solvario.doloer.ui.doloer.Players.row;
import static com.solvario.doloer.ui.doloer.Players.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solvario.doloer.R;
import com.solvario.doloer.TestSupport;
import com.solvario.doloer.ui.doloer.Players;
import com.solvario.doloer.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Reset after the server call so each test starts with no registered or signed-in players
        // from an earlier test.
        Players.reset();
    }

    @After
    public void tearDown() throws Exception {
        Players.reset();
    }

    /**
     * Each next call depends on the click just before it having started that activity, so the add
     * button must be clicked before looking for AddActivity, and the my-room entry before looking
     * for MyRoomActivity.
     */
    private MyRoomActivity myRooms(MainActivity main) {
        main.findViewById(R.id.main_btn_add).performClick();
        AddActivity add = next(main, AddActivity.class);
        add.findViewById(R.id.add_activity_rl_my_room).performClick();
        return next(add, MyRoomActivity.class);
    }

    /**
     * Opens the detail screen directly, without navigating to it; the room id is passed under the
     * extra key "RoomId".
     */
    private RoomDetailActivity detail(String roomId) {
        return Players.start(RoomDetailActivity.class, new Intent().putExtra("RoomId", roomId));
    }

    /**
     * The member list is filled asynchronously, so this waits for an adapter with at least one
     * row; reading rows earlier would hit a null adapter or a count of 0.
     */
    private ListView members(RoomDetailActivity d) {
        ListView list = d.findViewById(R.id.add_roomdetail_lv_roomMemList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void createRoomThenFindItInTheHallAndInMyRooms() throws Exception {
        Players me = Players.register("10", "101").signIn();
        MainActivity main = Players.start(MainActivity.class, null);
        ListView hall = Players.hall(main);
        main.findViewById(R.id.main_btn_add).performClick();
        AddActivity add = next(main, AddActivity.class);
        add.findViewById(R.id.add_activity_rl_create_room).performClick();
        CreateRoomActivity create = next(add, CreateRoomActivity.class);
        create.findViewById(R.id.create_room_rl_gamemode).performClick();
        ListView modes = ((AlertDialog) Players.dialog()).getListView();
        // performItemClick needs a row view, a position and an id; here the adapter builds the
        // view for position 1, so the second game mode is chosen.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        create.findViewById(R.id.create_room_rl_attendants).performClick();
        Players.confirm(); // the picker starts at 2
        ((EditText) create.findViewById(R.id.create_room_et_signment)).setText("天梯来人");
        create.findViewById(R.id.create_room_ll_create).performClick();
        // The create screen finishes only after the create request has gone through, so the later
        // checks run against a room that exists.
        await(create::isFinishing);
        assertNull(groupInfo("5001")); // other groups are not given this room's name

        await(() -> row(hall, R.id.doloer_team_tv_nickname, me.nick) != null); // the hall refreshed on createRoom
        View room = row(hall, R.id.doloer_team_tv_nickname, me.nick);
        assertEquals("天梯来人", text(room, R.id.doloer_team_tv_signment));
        // "1/2" follows from the steps above: the creator is the one member, and 2 is the picker's
        // starting value that was confirmed unchanged.
        assertEquals("1/2", text(room, R.id.doloer_team_tv_count));

        MyRoomActivity mine = myRooms(main);
        ListView list = mine.findViewById(R.id.add_myroom_lv_myroomlist);
        await(() -> row(list, R.id.roomlist_item_tv_roomnm, me.nick) != null);
        row(list, R.id.roomlist_item_tv_roomnm, me.nick).performClick();
        // Tapping the row starts a chat screen whose data Uri carries title and targetId as query
        // parameters. The test checks that both the title and the group name the provider returns
        // for targetId equal the nick followed by "的房间".
        Uri chat = shadowOf(mine).getNextStartedActivity().getData();
        assertEquals(me.nick + "的房间", chat.getQueryParameter("title"));
        assertEquals(me.nick + "的房间", groupInfo(chat.getQueryParameter("targetId")).getName());
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the member rows to be laid out and swiped
    public void captainRemovesAMember() {
        // Both players register with the same arguments, but only cap is signed in, so the detail
        // screen is opened as cap.
        Players cap = Players.register("10", "102").signIn(), mate = Players.register("10", "102");
        String roomId = cap.createRoom(5, "缺一人");
        mate.join(roomId);
        RoomDetailActivity d = detail(roomId);
        ListView list = members(d);
        assertEquals(2, list.getAdapter().getCount());
        View mateRow = list.getChildAt(1);
        // The gesture starts 10 px in from the list's right edge, at the vertical middle of the
        // mate's row; getTop is used so y is in the list's own coordinates.
        float y = mateRow.getTop() + mateRow.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and have event times t, t + 50 and t + 100, so
        // the list sees one continuous 200 px leftward swipe. That swipe exposes the action
        // clicked next.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        ((ViewGroup) ((ViewGroup) mateRow).getChildAt(0)).getChildAt(0).performClick(); // "移除"
        Players.confirm();
        // After confirming, the count drops from 2 to 1 and the remaining row must show the
        // captain, while the detail screen stays open.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(cap.nick, text(list.getAdapter().getView(0, null, list), R.id.roommemlist_item_tv_nickname));
        assertFalse(d.isFinishing());
    }

    @Test
    public void dissolveRemovesTheRoomFromMyRoomsAndTheHall() {
        Players cap = Players.register("10", "103").signIn();
        String roomId = cap.createRoom(3, "马上解散");
        MainActivity main = Players.start(MainActivity.class, null);
        ListView hall = Players.hall(main);
        // The room must first be seen in the hall and in my rooms, so the later null checks show
        // that it was removed rather than never shown.
        await(() -> row(hall, R.id.doloer_team_tv_nickname, cap.nick) != null);
        MyRoomActivity mine = myRooms(main);
        ListView list = mine.findViewById(R.id.add_myroom_lv_myroomlist);
        await(() -> row(list, R.id.roomlist_item_tv_roomnm, cap.nick) != null);

        RoomDetailActivity d = detail(roomId);
        members(d);
        // The captain's second action reads "解散"; aMemberCannotDissolve checks the label a member
        // sees instead.
        assertEquals("解散", text(d.getWindow().getDecorView(), R.id.add_roomdetail_tv_action2));
        d.findViewById(R.id.add_roomdetail_tv_action2).performClick();
        Players.confirm();
        await(d::isFinishing);
        // These lists were opened before the dissolve and are not reopened, so the rows must
        // vanish from the screens already open.
        await(() -> row(list, R.id.roomlist_item_tv_roomnm, cap.nick) == null);
        await(() -> row(hall, R.id.doloer_team_tv_nickname, cap.nick) == null);
    }

    @Test
    public void aMemberCannotDissolve() {
        // Here cap is registered but not signed in; the signed-in mate sees "退出". Tapping it only
        // raises a confirmation dialog, whose message is read but not confirmed.
        Players cap = Players.register("10", "101"), mate = Players.register("10", "101").signIn();
        String roomId = cap.createRoom(5, "只能退出");
        mate.join(roomId);
        RoomDetailActivity d = detail(roomId);
        members(d);
        assertEquals("退出", text(d.getWindow().getDecorView(), R.id.add_roomdetail_tv_action2));
        d.findViewById(R.id.add_roomdetail_tv_action2).performClick();
        assertEquals("确定退出房间吗？", text(Players.dialog().getWindow().getDecorView(), android.R.id.message));
    }
}

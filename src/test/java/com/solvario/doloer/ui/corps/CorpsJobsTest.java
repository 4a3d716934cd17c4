/*
 * Tests the corps screens end to end under Robolectric and holds the static helpers that
 * AssJobsTest imports. The helpers set up server state with post calls (register, join, create a
 * corps) and switch the signed-in user with as. They also open activities with extras and find
 * list rows by searching each adapter row's view tree for a text. Each test makes its own users
 * and corps with unique names so tests do not collide, drives clicks, and waits with await for
 * asynchronous results. It then checks both the screen and the server's data through info and
 * nick.
 */
package com.solvario.doloer.ui.corps;

import static com.solvario.doloer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvario.doloer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

@RunWith(RobolectricTestRunner.class)
public class CorpsJobsTest {
    /**
     * Counts calls to user() for as long as the class is loaded; together with the nanoTime suffix
     * it keeps nicknames distinct.
     */
    static int n;

    @Before
    public void up() {
        server();
    }

    // ---- shared with the association tests ----
    public static String user(String nick) {
        // The nick is the prefix, the counter and nanoTime mod 100000, so "cap" with counter 3 and
        // remainder 42017 gives "cap342017". The value register returns is used everywhere as the
        // customer id.
        return register(newPhone(), nick + (++n) + System.nanoTime() % 100000);
    }

    /**
     * Signs custId in with a fixed second argument and returns the id, so calls chain, as in
     * String me = as(user("app")).
     */
    public static String as(String custId) {
        signIn(custId, "13800000000");
        return custId;
    }

    /**
     * extras are read as key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException at
     * the last key. setup() runs the activity through create, start and resume before it is
     * returned.
     */
    public static <A extends Activity> A open(Class<A> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * The generic return lets callers assign to any View subtype; a wrong type fails with
     * ClassCastException at the assignment.
     */
    public static <V extends View> V v(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by a click handler has run before
     * the caller goes on.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the latest dialog of any kind and casts it to the support AlertDialog, so it fails if
     * the latest dialog is some other type. It then idles so the positive button's handler has
     * run.
     */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A depth-first search: true as soon as any TextView in the tree shows exactly text; partial
     * matches do not count.
     */
    static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The row of the list showing text, or null. */
    public static View row(AdapterView<?> list, String text) {
        // Each row is built fresh with a null convert view instead of reading laid-out children,
        // so rows that are off screen are found too; a list with no adapter yields null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            if (has(r, text)) return r;
        }
        return null;
    }

    /** The check box of the row view from after the list scrolled and reused it for the item showing text. */
    public static CheckBox recycled(AdapterView<?> list, View from, String text) {
        // The matching position is first found with a fresh view, then rebound into from as the
        // convert view, the way scrolling reuses rows, so the returned box shows whether binding
        // resets the selection. No match throws an AssertionError carrying text.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (has(list.getAdapter().getView(i, null, list), text)) return list.getAdapter().getView(i, from, list).findViewById(R.id.cb_select);
        throw new AssertionError(text);
    }

    /** What the chat library gets when it asks the installed group provider about id. */
    public static Group groupInfo(String id) throws Exception {
        // Reads the private static field groupInfoProvider through reflection; if no provider is
        // set, the call below fails with NullPointerException.
        java.lang.reflect.Field f = RongIM.class.getDeclaredField("groupInfoProvider");
        f.setAccessible(true);
        return ((RongIM.GroupInfoProvider) f.get(null)).getGroupInfo(id);
    }

    /**
     * After the wait the row is searched for again, so the caller gets a freshly built view for
     * that item.
     */
    public static View awaitRow(AdapterView<?> list, String text) {
        await(() -> row(list, text) != null);
        return row(list, text);
    }

    /** Opens the "more" menu and returns it. */
    public static PopupWindow more(Activity a) {
        v(a, R.id.ll_more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reads nick_nm from the first element of the customer info reply; tests use it to find rows
     * by the name the screens show.
     */
    public static String nick(String custId) {
        return post("custom/appcustinfo", "cust_id", custId).get(0).getAsJsonObject().get("nick_nm").getAsString();
    }

    /**
     * Returns the first element of the reply, which the tests read for is_yn, is_admin, is_cap,
     * remark and corps_nm. For a dissolved corps the array is empty and get(0) throws, so
     * memberExitsAndCaptainDissolves checks size instead.
     */
    public static JsonObject info(String corpsId, String custId) {
        return post("corps/getcorpsinfo", "cust_id", custId, "corps_id", corpsId).get(0).getAsJsonObject();
    }

    /** member applies and manager admits them, through the stand-in. */
    public static void join(String corpsId, String member, String manager) {
        post("corps/custapplyjoincorps", "cust_id", member, "corps_id", corpsId, "remark", "hi");
        for (JsonElement e : post("corps/corpsapproval", "cust_id", manager, "corps_id", corpsId)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("cust_id").getAsString().equals(member) && o.get("notices_status").getAsString().equals("00"))
                post("notices/opernotices", "cust_id", manager, "notices_id", o.get("notices_id").getAsString(), "notices_status", "10");
        }
    }

    /**
     * The name "cq" plus nanoTime is unique per call, and the remark "hello" is what
     * editAnnouncement waits for; corps_id is returned from the first element of the reply.
     */
    public static String corps(String captain) {
        return post("corps/createcorps", "cust_id", captain, "corps_nm", "cq" + System.nanoTime(), "corps_icon", "",
                "school_id", "1", "game_type", "10", "remark", "hello").get(0).getAsJsonObject().get("corps_id").getAsString();
    }

    // ---- jobs ----
    @Test
    public void createCorpsWithIcon() throws Exception {
        as(user("cap"));
        RecommendCorpsActivity rec = open(RecommendCorpsActivity.class, "game_type", "10");
        v(rec, R.id.btn_createCorps).performClick();
        CreateCorpsActivity create = follow(rec, CreateCorpsActivity.class);
        v(create, R.id.riv_corpsportrait).performClick();
        // Item 1 of the icon dialog starts an activity for a result. The test answers it with a
        // content Uri, which in turn starts a crop request, answered with a 20 by 20 bitmap under
        // "data".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // The upload runs asynchronously, and the test goes on once mAvatorUrl starts with "http".
        await(() -> create.mAvatorUrl.startsWith("http"));
        String name = "cq" + System.nanoTime();
        ((EditText) v(create, R.id.et_corpsname)).setText(name);
        ((EditText) v(create, R.id.et_corps_announcement)).setText("we win");
        v(create, R.id.btn_createCorps).performClick();
        confirm();
        await(create::isFinishing);
        assertTrue(ShadowToast.showedToast("战队创建成功"));
        assertNull(groupInfo("5001")); // other groups are not given the new corps' name
        as(user("seeker"));
        RecommendCorpsActivity rec2 = open(RecommendCorpsActivity.class, "game_type", "10");
        awaitRow(v(rec2, R.id.gv_corpsRecommended), name).findViewById(R.id.add_corps).performClick();
        // The add button on the recommended row starts an activity carrying corps_id; the group
        // provider must name that corps as name followed by "战队".
        assertEquals(name + "战队", groupInfo(shadowOf(rec2).getNextStartedActivity().getStringExtra("corps_id")).getName());
    }

    @Test
    public void findApplyApproveAndSeeMember() {
        String cap = user("cap"), corps = corps(cap), name = info(corps, cap).get("corps_nm").getAsString();
        String me = as(user("app"));
        RecommendCorpsActivity rec = open(RecommendCorpsActivity.class, "game_type", "10");
        awaitRow(v(rec, R.id.gv_corpsRecommended), name).findViewById(R.id.add_corps).performClick();
        AddCorpsDetailActivity detail = follow(rec, AddCorpsDetailActivity.class);
        // A count of "1" means only the captain is in the corps before the application.
        await(() -> ((TextView) v(detail, R.id.corpsmem_num)).getText().toString().equals("1"));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains(corps)); // no ids, request parameters or raw replies pop up
        v(detail, R.id.rl_corpsmem).performClick();
        assertNotNull(awaitRow(v(follow(detail, AddCorpsListActivity.class), R.id.lv_corpsMemList), nick(cap)));
        v(detail, R.id.btn_requestAdd).performClick();
        CorpsSubmitRequestActivity apply = follow(detail, CorpsSubmitRequestActivity.class);
        ((EditText) v(apply, R.id.et_signment)).setText("let me in");
        v(apply, R.id.btn_sumbitRequest).performClick();
        confirm();
        await(apply::isFinishing);
        assertTrue(ShadowToast.showedToast("操作成功！"));

        as(cap);
        CorpsActivity home = open(CorpsActivity.class, "corps_id", corps, "corps_identity", "10");
        await(() -> "10".equals(home.corps_identity) && home.corps_nm != null);
        more(home).getContentView().findViewById(R.id.ll_item1).performClick();
        CorpsAdministrationActivity adm = follow(home, CorpsAdministrationActivity.class);
        awaitRow(v(adm, R.id.lv_newfriends), nick(me)).findViewById(R.id.tv_accept).performClick();
        // The home screen opened before the accept updates its count to "2" without being
        // reopened.
        await(() -> ((TextView) v(home, R.id.corpsmem_num)).getText().toString().equals("2"));
        v(home, R.id.rl_corpsmem).performClick();
        assertNotNull(awaitRow(v(follow(home, ManageCorpsListActivity.class), R.id.lv_corpsMemList), nick(me)));
    }

    @Test
    public void applyingTwiceIsRefused() {
        String corps = corps(user("cap")), me = as(user("twice"));
        for (int i = 0; i < 2; i++) {
            CorpsSubmitRequestActivity apply = open(CorpsSubmitRequestActivity.class, "corps_id", corps, "corps_nm", "x");
            ((EditText) v(apply, R.id.et_signment)).setText("again");
            // Toasts are cleared on each pass, so on the second pass a success toast from the
            // first cannot satisfy the check; only pass 0 may show "操作成功！".
            ShadowToast.reset();
            v(apply, R.id.btn_sumbitRequest).performClick();
            confirm();
            await(apply::isFinishing);
            assertEquals(i == 0, ShadowToast.showedToast("操作成功！"));
        }
        // The refused second application leaves the user a non-member, since nobody approved the
        // first.
        assertEquals("N", info(corps, me).get("is_yn").getAsString());
    }

    @Test
    public void appointAndRevokeAdmin() {
        String cap = user("cap"), corps = corps(cap), mem = user("mem");
        join(corps, mem, cap);
        as(cap);
        ManageCorpsListActivity list = open(ManageCorpsListActivity.class, "corps_id", corps, "corps_nm", "x", "corps_identity", "10");
        v(list, R.id.ll_manage).performClick();
        CorpsManagementActivity manage = follow(list, CorpsManagementActivity.class);
        v(manage, R.id.tv_appointAdministrator).performClick();
        CorpsManagerAppointActivity appoint = follow(manage, CorpsManagerAppointActivity.class);
        awaitRow(v(appoint, R.id.lv_corpsMemList), nick(mem)).findViewById(R.id.item_corpsList).performClick();
        // Confirming the appointment moves mem from the member list to the manager list, where the
        // same row is tapped again to revoke.
        confirm();
        awaitRow(v(appoint, R.id.lv_corpsManagerList), nick(mem)).findViewById(R.id.item_corpsList).performClick();
        // Checked between the tap and its confirmation, so is_admin is still "Y" here and turns
        // "N" only after the confirm that follows.
        assertEquals("Y", info(corps, mem).get("is_admin").getAsString());
        confirm();
        awaitRow(v(appoint, R.id.lv_corpsMemList), nick(mem));
        assertEquals("N", info(corps, mem).get("is_admin").getAsString());
        ListView managers = v(appoint, R.id.lv_corpsManagerList);
        await(() -> managers.getChildCount() == 0); // the last admin's row is gone, not left to be tapped
    }

    @Test
    public void inviteFriendWhoAccepts() {
        String cap = user("cap"), corps = corps(cap), fri = user("fri"), other = user("other");
        // Each pair becomes friends by an add request from cap followed by an accept from the
        // friend, so both appear in the invite list.
        for (String f : new String[]{fri, other}) {
            post("friend/addfriend", "cust_1", cap, "cust_2", f, "fri_request", "hi");
            post("friend/acceptfriend", "cust_id", f, "fri_id", cap, "fri_type", "10");
        }
        as(cap);
        ManageCorpsListActivity list = open(ManageCorpsListActivity.class, "corps_id", corps, "corps_nm", "x", "corps_identity", "10");
        v(list, R.id.tv_requestAdd).performClick();
        InviteCorpsMemActivity invite = follow(list, InviteCorpsMemActivity.class);
        View friRow = awaitRow(v(invite, R.id.lv_corpsInviteList), nick(fri));
        friRow.performClick();
        assertFalse(recycled(v(invite, R.id.lv_corpsInviteList), friRow, nick(other)).isChecked()); // scrolled rows show their own selection
        assertTrue(recycled(v(invite, R.id.lv_corpsInviteList), friRow, nick(fri)).isChecked());
        // ll_manage sends the invites for the checked rows; only fri was checked.
        v(invite, R.id.ll_manage).performClick();
        await(invite::isFinishing);
        assertTrue(ShadowToast.showedToast("邀请已发送"));
        // The first notice in fri's list is the invitation, of type "10"; posting status "10" for
        // it makes fri a member.
        JsonObject notice = post("notices/custnoticeslist", "cust_id", fri).get(0).getAsJsonObject();
        assertEquals("10", notice.get("notices_type").getAsString());
        post("notices/opernotices", "cust_id", fri, "notices_id", notice.get("notices_id").getAsString(), "notices_status", "10");
        assertEquals("Y", info(corps, fri).get("is_yn").getAsString());
    }

    @Test
    public void removeMemberAndTransferCaptaincy() {
        String cap = user("cap"), corps = corps(cap), a = user("a"), b = user("b");
        join(corps, a, cap);
        join(corps, b, cap);
        as(cap);
        CorpsManagementActivity manage = open(CorpsManagementActivity.class, "corps_id", corps, "corps_identity", "10");
        AdapterView<?> members = v(manage, R.id.lv_corpsMemList);
        View aRow = awaitRow(members, nick(a));
        aRow.findViewById(R.id.cb_select).performClick();
        assertFalse(recycled(members, aRow, nick(b)).isChecked()); // scrolled rows show their own selection
        assertTrue(recycled(members, aRow, nick(a)).isChecked());
        // Reusing the captain's row view for b must leave b's check box visible.
        assertEquals(View.VISIBLE, recycled(members, row(members, nick(cap)), nick(b)).getVisibility());
        v(manage, R.id.tv_requestAdd).performClick();
        confirm();
        await(() -> ShadowToast.showedToast("已移除所选成员"));
        assertEquals("N", info(corps, a).get("is_yn").getAsString());

        // After a has left, b is the only other member, and is tapped to receive captaincy.
        v(manage, R.id.tv_transferTeamLeader).performClick();
        TransferCorpsLeaderActivity transfer = follow(manage, TransferCorpsLeaderActivity.class);
        awaitRow(v(transfer, R.id.lv_corpsMemList), nick(b)).findViewById(R.id.item_corpsList).performClick();
        confirm();
        await(transfer::isFinishing);
        // The transfer moves is_cap: b becomes "Y" and the old captain "N".
        assertEquals("Y", info(corps, b).get("is_cap").getAsString());
        assertEquals("N", info(corps, cap).get("is_cap").getAsString());
    }

    @Test
    public void editAnnouncement() {
        String cap = as(user("cap")), corps = corps(cap);
        CorpsActivity home = open(CorpsActivity.class, "corps_id", corps, "corps_identity", "10");
        // "hello" is the remark corps() gives every new corps, so this waits for the detail reply.
        await(() -> ((TextView) v(home, R.id.tv_announcement)).getText().toString().equals("hello"));
        v(home, R.id.rl_announcement).performClick();
        EditCorpsSignmentActivity edit = follow(home, EditCorpsSignmentActivity.class);
        ((EditText) v(edit, R.id.et_signment)).setText("new words");
        v(edit, R.id.ll_complete).performClick();
        await(edit::isFinishing);
        // The home screen shows the new text as soon as the editor finishes, and the server's
        // remark matches.
        assertEquals("new words", ((TextView) v(home, R.id.tv_announcement)).getText().toString());
        assertEquals("new words", info(corps, cap).get("remark").getAsString());
    }

    @Test
    public void memberExitsAndCaptainDissolves() {
        String cap = user("cap"), corps = corps(cap), mem = user("mem");
        join(corps, mem, cap);
        as(mem);
        // The member opens home with identity "30" and waits for corps_nm, meaning the detail
        // reply has arrived before the menu is used.
        CorpsActivity home = open(CorpsActivity.class, "corps_id", corps, "corps_identity", "30");
        await(() -> home.corps_nm != null);
        PopupWindow menu = more(home);
        assertEquals("退出", ((TextView) menu.getContentView().findViewById(R.id.popwindow_item1)).getText().toString());
        menu.getContentView().findViewById(R.id.ll_item1).performClick();
        confirm();
        await(home::isFinishing);
        assertEquals("N", info(corps, mem).get("is_yn").getAsString());

        as(cap);
        CorpsActivity own = open(CorpsActivity.class, "corps_id", corps, "corps_identity", "10");
        await(() -> own.corps_nm != null);
        more(own).getContentView().findViewById(R.id.ll_item2).performClick();
        confirm();
        await(own::isFinishing);
        // After the dissolve, getcorpsinfo returns an empty array for the corps.
        assertEquals(0, post("corps/getcorpsinfo", "cust_id", cap, "corps_id", corps).size());
    }

    @Test
    public void noDissolveForAdminOrMember() {
        String cap = user("cap"), corps = corps(cap), adm = user("adm"), mem = user("mem");
        join(corps, adm, cap);
        join(corps, mem, cap);
        as(cap);
        // The appoint screen is opened directly with room_type "40" to make adm an admin before
        // the loop.
        CorpsManagerAppointActivity appoint = open(CorpsManagerAppointActivity.class, "corps_id", corps, "room_type", "40");
        awaitRow(v(appoint, R.id.lv_corpsMemList), nick(adm)).findViewById(R.id.item_corpsList).performClick();
        confirm();
        await(() -> info(corps, adm).get("is_admin").getAsString().equals("Y"));
        // The admin and the plain member both must see the second menu item hidden and a first
        // item other than "解散".
        for (String who : new String[]{adm, mem}) {
            as(who);
            CorpsActivity home = open(CorpsActivity.class, "corps_id", corps, "corps_identity", "30");
            await(() -> home.corps_nm != null);
            View menu = more(home).getContentView();
            assertEquals(View.GONE, menu.findViewById(R.id.ll_item2).getVisibility());
            assertNotEquals("解散", ((TextView) menu.findViewById(R.id.popwindow_item1)).getText().toString());
        }
    }
}

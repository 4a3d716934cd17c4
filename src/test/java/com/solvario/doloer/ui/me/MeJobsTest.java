/*
 * Exercises the profile screens: editing nickname and signature, binding and deleting a game role,
 * avatar picks that fail, listing the user's activities and tickets, and sending feedback. setUp
 * registers a fresh account named from its phone and signs it in. Tests check the results both in
 * SPUtil preferences and through post() calls to the server. Some tests call a screen's onSuccess
 * directly with a RespBase parsed from hand-written JSON to feed it a reply. The feedback test
 * reads StubServer's private feedback list by reflection.
 */
package com.solvario.doloer.ui.me;

import static com.solvario.doloer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.network.RespBase;
import com.google.gson.Gson;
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

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * me is the cust_id returned by register; phone is this test's fresh number.
     */
    String me, phone;

    @Before
    public void setUp() {
        server();
        phone = newPhone();
        // The nickname is "me" followed by the phone's characters from index 7 on.
        me = register(phone, "me" + phone.substring(7));
        signIn(me, phone);
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast throws.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editNicknameAndSignatureAreStored() {
        EditPersonalDataActivity edit = Robolectric.buildActivity(EditPersonalDataActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.me_editdata_et_nickname)).setText("新昵称");
        edit.findViewById(R.id.me_editdata_rl_signment).performClick();
        // Tapping the signature row starts EditSignmentActivity; follow gives that screen.
        EditSignmentActivity sign = follow(edit, EditSignmentActivity.class);
        ((EditText) sign.findViewById(R.id.et_signment)).setText("今晚开黑");
        // Completing the signature closes that screen, and the text shows at once on the edit
        // screen's signature row.
        sign.findViewById(R.id.ll_complete).performClick();
        assertTrue(sign.isFinishing());
        assertEquals("今晚开黑", ((TextView) edit.findViewById(R.id.me_editdata_tv_signment)).getText().toString());
        // Saving asks for confirmation; after confirming, the edit screen finishes once the save
        // reply arrives.
        edit.findViewById(R.id.me_editdata_ll_complete).performClick();
        confirm();
        await(edit::isFinishing);
        assertEquals("新昵称", SPUtil.get(edit, "nick_nm", ""));
        assertEquals("今晚开黑", SPUtil.get(edit, "signature", ""));
        // The server's profile holds both new values, not only the preferences.
        JsonObject info = post("custom/custinfo", "cust_id", me, "see_cust", me).get(0).getAsJsonObject();
        assertEquals("新昵称", info.get("nick_nm").getAsString());
        assertEquals("今晚开黑", info.get("signature").getAsString());
    }

    /** Binds a LOL role on the first server through AddRoleActivity; returns the screen. */
    static AddRoleActivity addLolRole(String name) {
        AddRoleActivity add = Robolectric.buildActivity(AddRoleActivity.class).setup().get();
        // Both server lists (dotaServer and lolServer) must have loaded before the picker is used;
        // game type item 1 and server item 0 then choose LOL and its first server.
        await(() -> add.dotaServer != null && add.lolServer != null);
        add.findViewById(R.id.me_addrole_rl_gametype).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.me_addrole_rl_serverName).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) add.findViewById(R.id.me_addrole_cet_dotagameid)).setText(name);
        add.findViewById(R.id.me_addrole_btn_addrole).performClick();
        return add;
    }

    /** The media store as it is without storage permission: it takes no picture. */
    public static class RefusingMediaStore extends ContentProvider {
        /**
         * Every method refuses: queries give null, and insert gives null, so no new image row can
         * be created.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void avatarThatCannotBeStoredKeepsTheUserOnTheScreen() {
        // Registers the refusing provider under the media authority for this test only.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create("media");
        EditPersonalDataActivity edit = Robolectric.buildActivity(EditPersonalDataActivity.class).setup().get();
        for (int item : new int[] {1, 0}) { // 从相册选择, 拍照
            edit.findViewById(R.id.me_editdata_riv_portrait).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            // The reply points at media/7; with no place to store the picture, the screen shows
            // 图片读取失败 and starts no crop.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(edit).getNextStartedActivity()); // no crop
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void addRoleThenDeleteIt() {
        String name = "Role" + phone;
        AddRoleActivity add = addLolRole(name);
        // The role screen finishes once the server accepts the binding.
        await(add::isFinishing);
        // what MainTabDoloer's role picker offers
        assertEquals(name, post("part/searchPart", "cust_id", me).get(0).getAsJsonObject().get("part_nick_nm").getAsString());

        ManageRoleActivity manage = Robolectric.buildActivity(ManageRoleActivity.class).setup().get();
        ListView roles = manage.findViewById(R.id.me_managerole_lv_rolelist);
        await(() -> roles.getAdapter() != null && roles.getAdapter().getCount() == 1);
        // The edit link opens EditRoleActivity over ManageRoleActivity. Deleting there must empty
        // both lists, so both counts are awaited.
        manage.findViewById(R.id.me_managerole_tv_edit).performClick();
        EditRoleActivity edit = follow(manage, EditRoleActivity.class);
        ListView editList = edit.findViewById(R.id.me_editrole_lv_rolelist);
        await(() -> editList.getAdapter().getCount() == 1);
        editList.getAdapter().getView(0, null, editList).findViewById(R.id.me_editrole_tv_delete).performClick();
        confirm();
        await(() -> editList.getAdapter().getCount() == 0 && roles.getAdapter().getCount() == 0);
        // With no role left, the screen shows 还没有绑定游戏角色.
        assertEquals("还没有绑定游戏角色", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dotaServersCanBeChosenWhenTheirListComesAlone() { // the LOL list failed or came first
        // Reports no active network before the screen starts; the DOTA server list is then fed
        // directly through onSuccess with one server, 101.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AddRoleActivity add = Robolectric.buildActivity(AddRoleActivity.class).setup().get();
        add.onSuccess(add.QUERY_SERVER_INFO_DOTA2, new Gson().fromJson("{\"resultCode\":0,\"description\":\"\","
                + "\"resultData\":[{\"server_id\":\"101\",\"server_nm\":\"电信一区\"}]}", RespBase.class));
        // The picker offers the DOTA entry even though no LOL list arrived, and picking item 0
        // shows 电信一区.
        add.findViewById(R.id.me_addrole_rl_serverName).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("电信一区", ((TextView) add.findViewById(R.id.me_addrole_tv_serverName)).getText().toString());
    }

    @Test
    public void bindingARoleAnotherAccountHoldsIsRefused() {
        // Looks up the first LOL server (game_id 20) and binds Taken plus the phone there for
        // another account first.
        String lolServer = post("message/serverinfo", "game_id", "20").get(0).getAsJsonObject().get("server_id").getAsString();
        String other = register(newPhone(), "other");
        post("part/addPart", "cust_id", other, "game_type", "20", "game_server", lolServer, "player_name", "Taken" + phone);
        AddRoleActivity add = addLolRole("Taken" + phone);
        // The server's refusal 该角色已被绑定 arrives with the reply and keeps the screen open.
        await(() -> "该角色已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void listMyActivitiesAndOpenOne() {
        // Taking tickets for activity 301 gives the account one activity and one ticket, shown as
        // 1 on bv_ticketsnum.
        post("find/receivetickets", "cust_id", me, "activity_id", "301");
        MyActivityListActivity list = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        ListView acts = list.findViewById(R.id.lv_activities);
        await(() -> acts.getAdapter() != null && acts.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) list.findViewById(R.id.bv_ticketsnum)).getText().toString());
        acts.getAdapter().getView(0, null, acts).findViewById(R.id.me_activities_rl_item).performClick();
        // The detail screen starts after a request, so the start is awaited with
        // peekNextStartedActivity, which leaves the intent queued for follow.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        MyActivityDetailActivity detail = follow(list, MyActivityDetailActivity.class);
        // The detail's webView must load the page for activity 301.
        assertTrue(shadowOf(detail.webView).getLastLoadedUrl().endsWith("/page/act/301"));
        list.findViewById(R.id.rl_mytickets).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        TicketDetailActivity tickets = follow(list, TicketDetailActivity.class);
        // The tickets page URL ends with the user's cust_id.
        assertTrue(shadowOf(tickets.webView).getLastLoadedUrl().endsWith("/page/tickets/" + me));
    }

    @Test
    public void activitiesShowWithoutTicketsAndAnEmptyLinkReplyOpensNothing() {
        post("find/hearthstonejoinmatch", "cust_id", me, "activity_id", "304"); // an entry, no ticket
        MyActivityListActivity list = Robolectric.buildActivity(MyActivityListActivity.class).setup().get();
        ListView acts = list.findViewById(R.id.lv_activities);
        await(() -> acts.getAdapter() != null);
        assertEquals(1, acts.getAdapter().getCount());
        // With no ticket, the tickets row is hidden.
        assertEquals(android.view.View.GONE, list.findViewById(R.id.rl_mytickets).getVisibility());
        RespBase none = new Gson().fromJson("{\"resultCode\":0,\"description\":\"\",\"resultData\":[]}", RespBase.class);
        // Replies with an empty resultData for both link queries must not start any screen.
        list.onSuccess(MyActivityListActivity.QUERY_MYTICKET_URL, none); // a server with no page to link
        list.onSuccess(MyActivityListActivity.QUERY_ACTIVITY_URL, none);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackIsSentAsTheUserAndAnEmptyOneIsCaught() throws Exception {
        EditFeedbackActivity fb = Robolectric.buildActivity(EditFeedbackActivity.class).setup().get();
        // Empty feedback is refused on the device with a toast, and the screen stays open.
        fb.findViewById(R.id.ll_complete).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(fb.isFinishing());
        ((EditText) fb.findViewById(R.id.et_feedback)).setText("希望多办比赛");
        fb.findViewById(R.id.ll_complete).performClick();
        // The send is asynchronous; the screen finishes and toasts 提交成功 when the reply comes.
        await(fb::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The last entry in StubServer's private feedback list must hold the sender's cust_id and
        // then the text.
        Field f = StubServer.class.getDeclaredField("feedback");
        f.setAccessible(true);
        List<String[]> stored = (List<String[]>) f.get(server());
        String[] last = stored.get(stored.size() - 1);
        assertEquals(me, last[0]);
        assertEquals("希望多办比赛", last[1]);
    }
}

/*
 * Drives the messaging screens end to end under Robolectric against the test server. Each test
 * registers two fresh accounts, signs one in and goes through real clicks: searching and
 * requesting friends, accepting or refusing, reading the contact list, and chatting privately or
 * in a group. Shared helpers wait for adapters to reach an expected row count, click views inside
 * adapter rows, and find fragments or conversation rows. Server state set up through `post` stands
 * in for steps the other user would take. Screens are followed from one to the next through the
 * intents they start.
 */
package com.solvario.doloer.ui.msg;

import static com.solvario.doloer.TestSupport.await;
import static com.solvario.doloer.TestSupport.follow;
import static com.solvario.doloer.TestSupport.newPhone;
import static com.solvario.doloer.TestSupport.post;
import static com.solvario.doloer.TestSupport.register;
import static com.solvario.doloer.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.core.util.network.RespBase;
import com.google.gson.Gson;
import com.solvario.doloer.R;
import com.solvario.doloer.TestSupport;
import com.solvario.doloer.bean.MsgRespSysMsgList;
import com.solvario.doloer.ui.main.MainActivity;
import com.solvario.doloer.ui.msg.fragment.MsgTabFriend;
import com.solvario.doloer.ui.msg.fragment.MsgTabMsg;
import com.solvario.doloer.view.sortlistview.ContactsSortAdapter;
import com.solvario.doloer.view.sortlistview.SortFriendListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import io.rong.imkit.model.UIConversation;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {
    /**
     * Customer ids (`a`, `b`), phone numbers (`pa`, `pb`) and display names (`na`, `nb`) of the
     * two accounts that `setUp` registers again before every test.
     */
    String a, b, pa, pb, na, nb;

    @Before
    public void setUp() {
        // The server has to be up before `newPhone` and `register` run, because `register` creates
        // the accounts on it.
        TestSupport.server();
        pa = newPhone();
        pb = newPhone();
        // Names are built from the part of each phone number from index 6 on, so every run gets
        // names that differ from earlier runs and from each other.
        na = "甲" + pa.substring(6);
        nb = "乙" + pb.substring(6);
        a = register(pa, na);
        b = register(pb, nb);
    }

    /** MainActivity on the 消息 tab, as custId; friends=true switches the toggle to the friend list. */
    MainActivity msgTab(String custId, String phone, boolean friends) {
        // The sign-in has to come before the activity is built, so `MainActivity` starts as this
        // user.
        signIn(custId, phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_btn_msg).performClick();
        // Unchecking the toggle shows the friend list; leaving it checked keeps the conversation
        // list.
        if (friends) ((ToggleButton) main.findViewById(R.id.maintab_msg_TogBtn)).setChecked(false);
        // Running the pending main-looper tasks lets the tab switch and the toggle change take
        // effect before the caller looks for views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Waits until the list has an adapter holding exactly `count` rows, then returns that adapter;
     * a list that grows past `count` never satisfies the wait.
     */
    static ListAdapter loaded(Activity act, int listId, int count) {
        ListView lv = act.findViewById(listId);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv.getAdapter();
    }

    static void tap(ListAdapter adapter, int position, int viewId) {
        // Builds a fresh row view with no view to reuse and no parent, then clicks a view inside
        // it, which fires whatever listener the adapter attached to it.
        adapter.getView(position, null, null).findViewById(viewId).performClick();
    }

    static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void searchUserAndSendFriendRequest() {
        MainActivity main = msgTab(a, pa, true);
        main.findViewById(R.id.maintab_msg_ll_addfriend).performClick();
        SearchFriendActivity search = follow(main, SearchFriendActivity.class);
        EditText box = search.findViewById(R.id.cet_search);
        box.setText(pb);
        // Sending the search IME action through the text box triggers the search the same way the
        // keyboard key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity results = follow(search, SearchResultActivity.class);
        // The search by `b`'s phone number is expected to return exactly one result, and its row
        // opens the detail page.
        tap(loaded(results, R.id.lv_searchResult, 1), 0, R.id.msg_searchfriend_rl_item);
        PersonalDetailActivity detail = follow(results, PersonalDetailActivity.class);
        TextView action = detail.findViewById(R.id.tv_myaction2);
        TextView id = detail.findViewById(R.id.tv_id);
        // The detail fields fill in asynchronously, so the test waits for the id before it checks
        // the action label.
        await(() -> ("ID:" + b).equals(id.getText().toString()));
        assertEquals("加好友", action.getText().toString());
        action.performClick();
        ApplyFriendActivity apply = follow(detail, ApplyFriendActivity.class);
        ((EditText) apply.findViewById(R.id.et_request)).setText("一起开黑");
        apply.findViewById(R.id.ll_complete).performClick();
        awaitToast("好友申请已发送");
        assertTrue(apply.isFinishing());
        // The request is checked on the server: `b`'s incoming request list holds the message
        // typed into the form.
        assertEquals("一起开黑", post("friend/frirequestlist", "cust_id", b).get(0).getAsJsonObject().get("fri_request").getAsString());
    }

    @Test
    public void acceptedRequestShowsInBothFriendLists() {
        // The request from `a` to `b` is made directly on the server, so only `b`'s side goes
        // through the UI.
        post("friend/addfriend", "cust_1", a, "cust_2", b, "fri_request", "hi");
        MainActivity main = msgTab(b, pb, true);
        // Before any friend is added, the contact list has 5 rows, and row 0 opens the incoming
        // requests screen.
        tap(loaded(main, R.id.lv_contacts, 5), 0, R.id.rl_friendItem);
        NewFriendActivity requests = follow(main, NewFriendActivity.class);
        tap(loaded(requests, R.id.lv_newfriends, 1), 0, R.id.tv_accept);
        awaitToast("已添加为好友");
        await(() -> "接受".equals(((TextView) ((ListView) requests.findViewById(R.id.lv_newfriends)).getAdapter()
                .getView(0, null, null).findViewById(R.id.tv_status)).getText().toString()));
        // Once the request is accepted, the list grows from 5 to 6 rows; the new friend is the row
        // at index 5, after the 5 rows that are there with no friends.
        assertEquals(na, ((SortFriendListBean) loaded(main, R.id.lv_contacts, 6).getItem(5)).name);
        assertEquals(nb, ((SortFriendListBean) loaded(msgTab(a, pa, true), R.id.lv_contacts, 6).getItem(5)).name);
    }

    @Test
    public void refusedRequestAddsNoFriend() {
        post("friend/addfriend", "cust_1", a, "cust_2", b, "fri_request", "hi");
        signIn(b, pb);
        // `NewFriendActivity` is started directly after signing in as `b`, without going through
        // the main screen.
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        tap(loaded(requests, R.id.lv_newfriends, 1), 0, R.id.tv_refuse);
        awaitToast("已拒绝好友申请");
        await(() -> "已拒绝".equals(((TextView) ((ListView) requests.findViewById(R.id.lv_newfriends)).getAdapter()
                .getView(0, null, null).findViewById(R.id.tv_status)).getText().toString()));
        // The refusal is checked on the server: `b`'s friend list stays empty.
        assertEquals(0, post("friend/lookfrilist", "cust_id", b).get(0).getAsJsonObject().getAsJsonArray("frilist").size());
    }

    @Test
    public void friendRowShowsNoLabelOfAFixedRow() {
        post("friend/addfriend", "cust_1", a, "cust_2", b, "fri_request", "hi");
        // The request is accepted on the server, and `a` creates a corps, so that `a`'s contact
        // list holds both a corps row and a friend row.
        post("friend/acceptfriend", "cust_id", b, "fri_id", a, "fri_type", "10");
        String corps = "队" + pa.substring(6);
        post("corps/createcorps", "cust_id", a, "corps_nm", corps, "school_id", "1", "game_type", "20");
        MainActivity main = msgTab(a, pa, true);
        ListView lv = main.findViewById(R.id.lv_contacts);
        ListAdapter rows = loaded(main, R.id.lv_contacts, 6);
        await(() -> !((ContactsSortAdapter) rows).corps_identity2.isEmpty()); // all replies in
        // Row 4 is the corps row; its label shows the corps name.
        View lolCorps = rows.getView(4, null, lv);
        assertEquals(corps, ((TextView) lolCorps.findViewById(R.id.msg_friendlist_tv_label)).getText().toString());
        // Row 5, the friend, is drawn into the view that row 4 was drawn in, so this checks that
        // the adapter clears the label it set for the corps row.
        assertEquals("", ((TextView) rows.getView(5, lolCorps, lv).findViewById(R.id.msg_friendlist_tv_label)).getText().toString());
        EventBus.getDefault().unregister(fragment(main, MsgTabFriend.class)); // no list refresh of later tests reaches it
    }

    static RespBase emptyReply() {
        // A reply with result code 0 and an empty `resultData` array.
        return new Gson().fromJson("{\"resultCode\":0,\"description\":\"\",\"resultData\":[]}", RespBase.class);
    }

    static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Looks through the activity's top-level fragments and one level of their child fragments,
        // returns the first instance of `type`, and returns `null` when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c); // the tabs inside a main tab
        }
        return null;
    }

    /** A server may answer an empty list, e.g. for a deleted user or a role without a detail page. */
    @Test
    public void emptyRepliesLeaveTheScreensUp() {
        signIn(a, pa);
        PersonalDetailActivity detail = Robolectric.buildActivity(PersonalDetailActivity.class,
                new Intent().putExtra("cust_id", b)).setup().get();
        // The empty replies are handed straight to `onSuccess`, so the screens have to cope with
        // them without starting any new activity.
        detail.onSuccess(PersonalDetailActivity.QUERY_USER_INFO, emptyReply());
        detail.onSuccess(PersonalDetailActivity.QUERY_PARTDETAIL_URL, emptyReply());
        assertNull(shadowOf(detail).getNextStartedActivity());
        MainActivity main = msgTab(a, pa, true);
        loaded(main, R.id.lv_contacts, 5); // the real replies first
        fragment(main, MsgTabFriend.class).onSuccess(0x100, emptyReply()); // lookfrilist
        for (int query : new int[] {257, 261, 262}) fragment(main, MsgTabMsg.class).onSuccess(query, emptyReply()); // lookfrilist, approominfo, appcustinfo
        // Neither screen may start closing after the empty replies.
        assertFalse(detail.isFinishing() || main.isFinishing());
    }

    @Test
    public void emptySearchIsRefused() {
        signIn(a, pa);
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.cet_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No results screen is started for an empty search.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    static UIConversation row(MainActivity main, String targetId) {
        // Returns the row of the conversation list whose target id equals `targetId`, or `null` if
        // no row has it yet.
        ListAdapter list = ((ListView) main.findViewById(R.id.conversationlist)).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            UIConversation ui = (UIConversation) list.getItem(i);
            if (ui.getConversationTargetId().equals(targetId)) return ui;
        }
        return null;
    }

    static ShadowAlertDialog longPressMenu(MainActivity main, String targetId) {
        ListView list = main.findViewById(R.id.conversationlist);
        for (int i = 0; i < list.getCount(); i++) {
            if (((UIConversation) list.getItemAtPosition(i)).getConversationTargetId().equals(targetId)) {
                // Calls the list's long-click listener directly with no view, passing the row
                // index as both position and id; the menu dialog it opens is the latest alert
                // dialog.
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            }
        }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void privateChatShowsInConversationList() {
        post("friend/addfriend", "cust_1", a, "cust_2", b, "fri_request", "hi");
        post("friend/acceptfriend", "cust_id", b, "fri_id", a, "fri_type", "10");
        MainActivity main = msgTab(a, pa, false);
        // Waits until the conversation list has loaded, using the system-message row with target
        // id 9999 as the signal.
        await(() -> "系统消息".equals(row(main, "9999").getUIConversationTitle()));
        PersonalDetailActivity detail = Robolectric.buildActivity(PersonalDetailActivity.class,
                new Intent().putExtra("cust_id", b)).setup().get();
        TextView action = detail.findViewById(R.id.tv_myaction2);
        await(() -> "发消息".equals(action.getText().toString()));
        action.performClick();
        // The default locale is saved here and restored in `finally`, so the change cannot leak
        // into later tests in the same JVM.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR")); // "private" upper-cases to PRİVATE there
        try {
            // Sends a message in the chat that the "发消息" click started.
            send(shadowOf(detail).getNextStartedActivity(), "晚上开黑");
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("晚上开黑", row(main, b).getConversationContent());
        await(() -> nb.equals(row(main, b).getUIConversationTitle())); // named before the other side writes
        longPressMenu(main, b).clickOnItem(0); // 置顶会话
        // After pinning, `b`'s conversation moves to the top of the list.
        assertEquals(b, ((UIConversation) ((ListView) main.findViewById(R.id.conversationlist)).getItemAtPosition(0))
                .getConversationTargetId());
        // The other account sees it too, named through the user-info provider.
        MainActivity other = msgTab(b, pb, false);
        await(() -> na.equals(row(other, a).getUIConversationTitle()));
        assertEquals("晚上开黑", row(other, a).getConversationContent());
        // On the receiving side, the message `a` sent counts as 1 unread.
        assertEquals(1, row(other, a).getUnReadMessageCount());
        longPressMenu(other, a).clickOnItem(1); // 删除会话
        // After deletion, no row for `a` is left in `b`'s list.
        assertNull(row(other, a));
    }

    static void send(Intent chat, String text) {
        ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // Assumes the conversation fragment's root view has the input bar as child 1, with the
        // text box as its child 0 and the send button as its child 1.
        ViewGroup bar = (ViewGroup) ((ViewGroup) conv.getSupportFragmentManager().findFragmentById(R.id.conversation)
                .getView()).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    @Test
    public void groupMessageReachesEveryMember() {
        msgTab("1002", "", false); // a member of the seeded association 5001 who never opened its chat, nor did 1001
        // Opens the group chat through a conversation URI whose `targetId` is the association.
        send(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.solvario.doloer/conversation/group?targetId=5001")),
                "周五训练赛谁来？");
        MainActivity main = msgTab("1001", "", false);
        await(() -> row(main, "5001") != null);
        assertEquals("周五训练赛谁来？", row(main, "5001").getConversationContent());
        // The member who received the message sees it as 1 unread.
        assertEquals(1, row(main, "5001").getUnReadMessageCount());
    }

    @Test
    public void systemMessageNoticeAccepted() {
        // `a` creates a corps and keeps its id, so that two other users can apply to join it.
        String corps = post("corps/createcorps", "cust_id", a, "corps_nm", "队" + pa.substring(6), "school_id", "1",
                "game_type", "20").get(0).getAsJsonObject().get("corps_id").getAsString();
        String c = register(newPhone(), "丙" + pa.substring(6));
        post("corps/custapplyjoincorps", "cust_id", c, "corps_id", corps);
        // `b` applies last, after `c`.
        post("corps/custapplyjoincorps", "cust_id", b, "corps_id", corps);
        MainActivity main = msgTab(a, pa, false);
        ListView convs = main.findViewById(R.id.conversationlist);
        int sys = 0;
        while (!row(main, "9999").equals(convs.getAdapter().getItem(sys))) sys++;
        // Clicks the row by index with no view, the way the list reports a tap.
        convs.performItemClick(null, sys, 0);
        SystemMessageActivity notices = follow(main, SystemMessageActivity.class);
        tap(loaded(notices, R.id.lv_SysMsgList, 2), 0, R.id.item_sys_msg_List); // b's, the newest
        CorpsManagerInviteActivity invite = follow(notices, CorpsManagerInviteActivity.class);
        invite.findViewById(R.id.tv_agree).performClick();
        awaitToast("操作成功！");
        assertTrue(invite.isFinishing());
        // Accepting the invite puts `b` in exactly one corps.
        assertEquals(1, post("custom/custinfo", "cust_id", b, "see_cust", b).get(0).getAsJsonObject()
                .getAsJsonArray("corpslist").size());
        // b's notice, now handled, drawn in the view that held c's open one, opens nothing
        ListView lv = notices.findViewById(R.id.lv_SysMsgList);
        await(() -> "10".equals(((MsgRespSysMsgList) lv.getAdapter().getItem(0)).getNotices_status()));
        // The view drawn for row 1 is built first and then reused to draw row 0.
        lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv).findViewById(R.id.item_sys_msg_List).performClick();
        assertNull(shadowOf(notices).getNextStartedActivity());
    }
}

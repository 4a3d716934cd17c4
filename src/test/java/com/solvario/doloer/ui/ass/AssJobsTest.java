/*
 * Tests the association screens for the seeded association, switching the signed-in user with as()
 * between steps. Each step waits on corps_identity or on list rows that fill asynchronously. Most
 * helpers come from CorpsJobsTest: user registers a fresh account, open starts an activity with
 * string extras, and awaitRow waits for a row showing a nickname. The tests cover applying and
 * being admitted, a captain removing one of two members, and a member list's pull-to-refresh while
 * the network is switched off and on. A last test covers what a visitor sees and may tap.
 */
package com.solvario.doloer.ui.ass;

import static com.solvario.doloer.TestSupport.*;
import static com.solvario.doloer.ui.corps.CorpsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvario.doloer.R;
import com.solvario.doloer.ui.corps.CorpsAdministrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The school's association is the seeded 5001 (school 1, captain 1001). */
@RunWith(RobolectricTestRunner.class)
public class AssJobsTest {
    /**
     * Ids from the seeded data described in the class comment; CAP is signed in wherever the
     * captain's screens are needed.
     */
    static final String ASS = "5001", CAP = "1001";

    @Before
    public void up() {
        server();
    }

    @Test
    public void applyBeApprovedAndSeeMyselfInTheList() {
        String me = as(user("stu"));
        AssActivity visit = open(AssActivity.class, "corps_id", ASS, "is_yn", "N");
        // The detail reply sets corps_identity; taps made while it is still null are ignored, as
        // visitorSeesApplyEntryAndNoManagement shows, so the test waits before clicking.
        await(() -> "40".equals(visit.corps_identity));
        v(visit, R.id.btn_startConversation).performClick();
        AssSubmitRequestActivity apply = follow(visit, AssSubmitRequestActivity.class);
        ((EditText) v(apply, R.id.et_signment)).setText("new student");
        v(apply, R.id.btn_sumbitRequest).performClick();
        confirm();
        await(apply::isFinishing);
        assertTrue(ShadowToast.showedToast("申请提交成功，请等待审核！"));

        // The captain reaches administration through the first item of the more menu and accepts
        // the applicant's row. The test then polls the server until the applicant's is_yn is "Y".
        as(CAP);
        AssActivity home = open(AssActivity.class, "corps_id", ASS, "is_yn", "Y");
        await(() -> "10".equals(home.corps_identity));
        more(home).getContentView().findViewById(R.id.ll_item1).performClick();
        CorpsAdministrationActivity adm = follow(home, CorpsAdministrationActivity.class);
        awaitRow(v(adm, R.id.lv_newfriends), nick(me)).findViewById(R.id.tv_accept).performClick();
        await(() -> "Y".equals(info(ASS, me).get("is_yn").getAsString()));

        // Back as the applicant, the identity arrives as "30" and the member list must show the
        // applicant's own nickname.
        as(me);
        AssActivity mine = open(AssActivity.class, "corps_id", ASS, "is_yn", "Y");
        await(() -> "30".equals(mine.corps_identity));
        v(mine, R.id.rl_corpsmem).performClick();
        ManageAssListActivity list = follow(mine, ManageAssListActivity.class);
        // lv_corpsMemList is a pull-to-refresh wrapper, so rows are searched in its refreshable
        // view, not in the wrapper itself.
        assertNotNull(awaitRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) v(list, R.id.lv_corpsMemList)).getRefreshableView(), nick(me)));
    }

    @Test
    public void captainRemovesMember() {
        String mem = user("mem"), keep = user("keep");
        join(ASS, mem, CAP);
        join(ASS, keep, CAP);
        as(CAP);
        ManageAssListActivity list = open(ManageAssListActivity.class, "corps_id", ASS, "corps_nm", "x", "corps_identity", "10");
        v(list, R.id.ll_manage).performClick();
        AssManagementActivity manage = follow(list, AssManagementActivity.class);
        AdapterView<?> members = v(manage, R.id.lv_corpsMemList);
        View memRow = awaitRow(members, nick(mem));
        memRow.findViewById(R.id.cb_select).performClick();
        // recycled rebinds the checked row's view for another item, as scrolling would: keep's box
        // must come out unchecked and mem's checked.
        assertFalse(recycled(members, memRow, nick(keep)).isChecked()); // scrolled rows show their own selection
        assertTrue(recycled(members, memRow, nick(mem)).isChecked());
        // Reusing the captain's row view for keep must leave keep's check box visible.
        assertEquals(View.VISIBLE, recycled(members, row(members, nick(CAP)), nick(keep)).getVisibility());
        v(manage, R.id.tv_requestAdd).performClick();
        confirm();
        await(() -> ShadowToast.showedToast("成功移除该成员！"));
        // Only the checked member leaves; keep stays a member.
        assertEquals("N", info(ASS, mem).get("is_yn").getAsString());
        assertEquals("Y", info(ASS, keep).get("is_yn").getAsString());
    }

    /**
     * Sends only a down at y 100 and an up at y 500, both at x 10 and sharing one down time; the
     * tests rely on this pair to start a refresh.
     */
    static void pullDown(PullToRefreshListView pull) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500, 0));
    }

    @Test
    public void memberListPullRetriesEndsOfflineAndKeepsRowsOnFailure() {
        String cap = user("cap"), corps = corps(cap), mem = user("mem");
        as(cap);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The network is removed before the activity is created, so its first page request is
        // never made; it is restored once the view exists.
        shadowOf(cm).setActiveNetworkInfo(null);
        ManageAssListActivity list = open(ManageAssListActivity.class, "corps_id", corps, "corps_nm", "x", "corps_identity", "10");
        PullToRefreshListView pull = v(list, R.id.lv_corpsMemList);
        shadowOf(cm).setActiveNetworkInfo(net);
        pullDown(pull); // retries the first page that could not be asked for
        awaitRow(pull.getRefreshableView(), nick(cap));
        shadowOf(cm).setActiveNetworkInfo(null);
        pullDown(pull); // ends at once, so the next pull is taken
        shadowOf(cm).setActiveNetworkInfo(net);
        join(corps, mem, cap);
        pullDown(pull);
        awaitRow(pull.getRefreshableView(), nick(mem));
        // Dissolving the corps on the server makes the next pull fail with the "战队或社团不存在" toast.
        post("corps/discorps", "cust_id", cap, "corps_id", corps);
        pullDown(pull);
        await(() -> ShadowToast.showedToast("战队或社团不存在"));
        assertNotNull(row(pull.getRefreshableView(), nick(mem))); // the rows shown keep their names
    }

    @Test
    public void visitorSeesApplyEntryAndNoManagement() {
        as(user("guest"));
        AssActivity visit = open(AssActivity.class, "corps_id", ASS, "is_yn", "N");
        await(() -> "40".equals(visit.corps_identity));
        visit.corps_identity = null; // as before the detail reply arrives: taps are ignored, no crash
        v(visit, R.id.btn_startConversation).performClick();
        v(visit, R.id.rl_corpsmem).performClick();
        // Neither tap started an activity while corps_identity was null.
        assertNull(shadowOf(visit).getNextStartedActivity());
        visit.corps_identity = "40";
        assertEquals("申请加入", ((Button) v(visit, R.id.btn_startConversation)).getText().toString());
        // A visitor gets no more menu and no announcement entry.
        assertEquals(View.GONE, v(visit, R.id.ll_more).getVisibility());
        assertEquals(View.GONE, v(visit, R.id.rl_announcement).getVisibility());
        v(visit, R.id.rl_corpsmem).performClick();
        ManageAssListActivity list = follow(visit, ManageAssListActivity.class);
        assertEquals("申请加入", ((TextView) v(list, R.id.tv_requestAdd)).getText().toString());
        // assertNotEquals lets the management entry be either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, v(list, R.id.ll_manage).getVisibility());
    }
}

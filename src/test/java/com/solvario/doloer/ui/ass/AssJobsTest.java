package com.solvario.doloer.ui.ass;

import static com.solvario.doloer.TestSupport.*;
import static com.solvario.doloer.ui.corps.CorpsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.doloer.R;
import com.solvario.doloer.ui.corps.CorpsAdministrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The school's association is the seeded 5001 (school 1, captain 1001). */
@RunWith(RobolectricTestRunner.class)
public class AssJobsTest {
    static final String ASS = "5001", CAP = "1001";

    @Before
    public void up() {
        server();
    }

    @Test
    public void applyBeApprovedAndSeeMyselfInTheList() {
        String me = as(user("stu"));
        AssActivity visit = open(AssActivity.class, "corps_id", ASS, "is_yn", "N");
        await(() -> "40".equals(visit.corps_identity));
        v(visit, R.id.btn_startConversation).performClick();
        AssSubmitRequestActivity apply = follow(visit, AssSubmitRequestActivity.class);
        ((EditText) v(apply, R.id.et_signment)).setText("new student");
        v(apply, R.id.btn_sumbitRequest).performClick();
        confirm();
        await(apply::isFinishing);
        assertTrue(ShadowToast.showedToast("申请提交成功，请等待审核！"));

        as(CAP);
        AssActivity home = open(AssActivity.class, "corps_id", ASS, "is_yn", "Y");
        await(() -> "10".equals(home.corps_identity));
        more(home).getContentView().findViewById(R.id.ll_item1).performClick();
        CorpsAdministrationActivity adm = follow(home, CorpsAdministrationActivity.class);
        awaitRow(v(adm, R.id.lv_newfriends), nick(me)).findViewById(R.id.tv_accept).performClick();
        await(() -> "Y".equals(info(ASS, me).get("is_yn").getAsString()));

        as(me);
        AssActivity mine = open(AssActivity.class, "corps_id", ASS, "is_yn", "Y");
        await(() -> "30".equals(mine.corps_identity));
        v(mine, R.id.rl_corpsmem).performClick();
        ManageAssListActivity list = follow(mine, ManageAssListActivity.class);
        assertNotNull(awaitRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) v(list, R.id.lv_corpsMemList)).getRefreshableView(), nick(me)));
    }

    @Test
    public void captainRemovesMember() {
        String mem = user("mem");
        join(ASS, mem, CAP);
        as(CAP);
        ManageAssListActivity list = open(ManageAssListActivity.class, "corps_id", ASS, "corps_nm", "x", "corps_identity", "10");
        v(list, R.id.ll_manage).performClick();
        AssManagementActivity manage = follow(list, AssManagementActivity.class);
        awaitRow(v(manage, R.id.lv_corpsMemList), nick(mem)).findViewById(R.id.cb_select).performClick();
        v(manage, R.id.tv_requestAdd).performClick();
        confirm();
        await(() -> ShadowToast.showedToast("成功移除该成员！"));
        assertEquals("N", info(ASS, mem).get("is_yn").getAsString());
    }

    @Test
    public void visitorSeesApplyEntryAndNoManagement() {
        as(user("guest"));
        AssActivity visit = open(AssActivity.class, "corps_id", ASS, "is_yn", "N");
        await(() -> "40".equals(visit.corps_identity));
        visit.corps_identity = null; // as before the detail reply arrives: taps are ignored, no crash
        v(visit, R.id.btn_startConversation).performClick();
        v(visit, R.id.rl_corpsmem).performClick();
        assertNull(shadowOf(visit).getNextStartedActivity());
        visit.corps_identity = "40";
        assertEquals("申请加入", ((Button) v(visit, R.id.btn_startConversation)).getText().toString());
        assertEquals(View.GONE, v(visit, R.id.ll_more).getVisibility());
        assertEquals(View.GONE, v(visit, R.id.rl_announcement).getVisibility());
        v(visit, R.id.rl_corpsmem).performClick();
        ManageAssListActivity list = follow(visit, ManageAssListActivity.class);
        assertEquals("申请加入", ((TextView) v(list, R.id.tv_requestAdd)).getText().toString());
        assertNotEquals(View.VISIBLE, v(list, R.id.ll_manage).getVisibility());
    }
}

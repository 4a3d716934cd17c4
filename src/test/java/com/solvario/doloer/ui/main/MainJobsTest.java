/*
 * Checks MainActivity, the hub after login: the header loads the profile, an update dialog opens a
 * download page, recreation keeps each tab's child fragments in place, and a corps created while
 * the contact list is open can be opened after a refreshCorps event. Players, from the ui.doloer
 * package, registers accounts, starts screens and reads views and dialogs. setUp resets it,
 * registers one account and signs it in with an empty phone. tearDown resets Players again so
 * nothing carries into the next test.
 */
package com.solvario.doloer.ui.main;

import static com.solvario.doloer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.core.util.SPUtil;
import com.solvario.doloer.R;
import com.solvario.doloer.TestSupport;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.corps.CorpsActivity;
import com.solvario.doloer.ui.doloer.Players;
import com.solvario.doloer.ui.main.fragment.MainTabDoloer;
import com.solvario.doloer.ui.main.fragment.MainTabMsg;
import com.solvario.doloer.ui.msg.fragment.MsgTabMsg;
import com.solvario.doloer.view.sortlistview.ContactsSortAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Account registered in setUp; tests use its cust and nick fields.
     */
    Players me;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        Players.reset();
        me = Players.register("20", "201");
        TestSupport.signIn(me.cust, ""); // only what LoginActivity stores: the profile comes from the hub
    }

    @After
    public void tearDown() throws Exception {
        Players.reset();
    }

    @Test
    public void profileLoadsAtStartForTheHeader() {
        MainActivity main = Players.start(MainActivity.class, null);
        // The profile arrives from a request, so the header text tv_rolename, read from the decor
        // view, is awaited until it equals the nickname; nick_nm is also written to preferences.
        await(() -> me.nick.equals(Players.text(main.getWindow().getDecorView(), R.id.tv_rolename)));
        assertEquals(me.nick, SPUtil.get(main, "nick_nm", ""));
    }

    @Test
    public void updateDialogOpensTheDownloadLink() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "app_version", "1.0"); // as LoginActivity stores the installed version
        MainActivity main = Players.start(MainActivity.class, null);
        // Players.dialog() gives the latest dialog; the update prompt is a support AlertDialog,
        // the class imported here.
        await(() -> Players.dialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) Players.dialog();
        assertEquals("修复已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The positive button must start ACTION_VIEW on the server's /page/info/401.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(TestSupport.server().baseUrl() + "/page/info/401", open.getDataString());
    }

    @Test
    public void recreatingTheHubKeepsEachTabsOwnPages() {
        // setup() runs create through resume; recreate() destroys and rebuilds the activity as on
        // a configuration change, restoring fragments from saved state.
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        hub.recreate();
        int doloerTabs = 0, msgTabs = 0;
        for (Fragment tab : hub.get().getSupportFragmentManager().getFragments()) {
            List<Fragment> own = tab.getChildFragmentManager().getFragments();
            if (tab instanceof MainTabDoloer) {
                doloerTabs++;
                assertTrue(!own.isEmpty()); // its pager's pages, each in its own pager
                // Each page's view must sit directly in its own tab's id_pager.
                for (Fragment page : own) assertSame(tab.getView().findViewById(R.id.id_pager), page.getView().getParent());
            }
            if (tab instanceof MainTabMsg) {
                msgTabs++;
                assertEquals(1, own.size()); // the message list once, restored or new
                assertTrue(own.get(0) instanceof MsgTabMsg);
            }
        }
        // Each main tab exists once after recreation, not once restored and once added anew.
        assertEquals(1, doloerTabs); // each main tab once
        assertEquals(1, msgTabs);
        // Takes the rebuilt activity through the rest of its lifecycle.
        hub.pause().stop().destroy();
    }

    @Test
    public void corpsRowOpensTheNewCorpsWithoutARestart() {
        MainActivity main = Players.start(MainActivity.class, null);
        // Opens the message tab and unchecks maintab_msg_TogBtn, which switches to the contact
        // list lv_contacts; it has five rows before the corps exists.
        main.findViewById(R.id.main_btn_msg).performClick();
        ((ToggleButton) main.findViewById(R.id.maintab_msg_TogBtn)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView friends = main.findViewById(R.id.lv_contacts);
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 5);
        TestSupport.post("corps/createcorps", "cust_id", me.cust, "corps_nm", "队" + me.cust, "corps_icon", "",
                "school_id", "1", "game_type", "20", "remark", "");
        // Only the event tells the open screen about the new corps.
        EventBus.getDefault().post(new NotifyEvent("refreshCorps")); // as CreateCorpsActivity does
        ContactsSortAdapter rows = (ContactsSortAdapter) friends.getAdapter();
        // corps_identity2 on the adapter fills once the refresh reply lands.
        await(() -> !rows.corps_identity2.isEmpty());
        // Row 4 is the new corps; clicking it must start CorpsActivity from the same hub.
        rows.getView(4, null, friends).findViewById(R.id.rl_friendItem).performClick();
        assertEquals(CorpsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

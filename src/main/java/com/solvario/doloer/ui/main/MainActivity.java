/*
 * Hosts the two main tabs, MainTabDoloer and MainTabMsg, in main_fl_content and opens the other
 * screens from its buttons. At start it posts two requests that share one callback and are told
 * apart by request code. The profile reply is saved and broadcast on EventBus so other screens
 * refresh and re-theme, and the version reply may raise an update dialog. It also connects to the
 * RongIM chat service with the stored "ry_token" and only logs the outcome. A refreshCorps event
 * triggers the profile request again.
 */
package com.solvario.doloer.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.SPUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.google.gson.reflect.TypeToken;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.base.Constant;
import com.solvario.doloer.bean.MainRespAppVersion;
import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.add.AddActivity;
import com.solvario.doloer.ui.find.ActivityListActivity;
import com.solvario.doloer.ui.find.PeopleNearbyActivity;
import com.solvario.doloer.ui.main.fragment.MainTabDoloer;
import com.solvario.doloer.ui.main.fragment.MainTabMsg;
import com.solvario.doloer.ui.me.AboutUsActivity;
import com.solvario.doloer.ui.me.EditPersonalDataActivity;
import com.solvario.doloer.ui.me.MyActivityListActivity;
import com.solvario.doloer.ui.msg.fragment.MsgTabFriend;
import com.solvario.doloer.ui.school.SchoolActivity;

import java.util.List;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 主界面: 底部栏切换 斗Er / 消息 两个主页签, 并给出其余各页面的入口; 启动时载入个人资料并检查更新
 */
public class MainActivity extends BaseCompatActivity implements View.OnClickListener, GsonCallback<RespBase> {

    /**
     * Request codes that let onSuccess and onFailed tell the profile reply from the version reply,
     * since both requests use this activity as callback.
     */
    final int QUERY_USER_INFO = 0x100;
    final int QUERY_APP_VERSION = 0x101;

    Button btn_doloer, btn_msg;
    /**
     * Both tab fragments stay added; switching only hides one and shows the other, so each keeps
     * its state.
     */
    Fragment mTabDoloer, mTabMsg;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.main_activity_main);
    }

    @Override
    public void beforeInitView() {
        query_user_info();
        // Version check, sent with only the common request fields from BeanHelper.getReq.
        VolleyHelper.getInstance(this).httpPost(QUERY_APP_VERSION, Constant.web.getAppVersion,
                BeanHelper.getReq(this), RespBase.class, this, false);
        // Uses the token saved in preferences ("" if none); each callback only writes a log line,
        // so a failed connection does not stop this screen.
        RongIM.connect(SPUtil.get(this, "ry_token", ""), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                L.i("MainActivity", "chat connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                L.e("MainActivity", "chat connect failed: " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                L.e("MainActivity", "chat token incorrect");
            }
        });
    }

    @Override
    public void initView() {
        btn_doloer = findView(this, R.id.main_btn_doloer);
        btn_msg = findView(this, R.id.main_btn_msg);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // After a configuration change or process restore the FragmentManager re-adds both
        // fragments itself. They are found by their tags, because creating new ones would stack a
        // second pair of tabs in the same container.
        if (savedInstanceState != null) { // the restored tabs are back already
            mTabDoloer = getSupportFragmentManager().findFragmentByTag("doloer");
            mTabMsg = getSupportFragmentManager().findFragmentByTag("msg");
            return;
        }
        mTabDoloer = new MainTabDoloer();
        mTabMsg = new MainTabMsg();
        // First start: both tabs are added under the tags looked up above and the message tab is
        // hidden, so the 斗Er tab shows first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_fl_content, mTabDoloer, "doloer")
                .add(R.id.main_fl_content, mTabMsg, "msg")
                .hide(mTabMsg)
                .commit();
    }

    @Override
    public void bindListener() {
        // Each listed id must exist in main_activity_main, since a null from findViewById would
        // throw on setOnClickListener.
        int[] ids = {R.id.main_btn_doloer, R.id.main_btn_msg, R.id.main_btn_activities, R.id.main_btn_nearby,
                R.id.main_btn_school, R.id.main_btn_add, R.id.main_btn_personal, R.id.main_btn_myactivities,
                R.id.main_btn_about};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_doloer:
                showTab(mTabDoloer, mTabMsg);
                break;
            case R.id.main_btn_msg:
                showTab(mTabMsg, mTabDoloer);
                break;
            case R.id.main_btn_activities:
                startActivity(new Intent(this, ActivityListActivity.class));
                break;
            case R.id.main_btn_nearby:
                startActivity(new Intent(this, PeopleNearbyActivity.class));
                break;
            case R.id.main_btn_school:
                startActivity(new Intent(this, SchoolActivity.class));
                break;
            case R.id.main_btn_add:
                startActivity(new Intent(this, AddActivity.class));
                break;
            case R.id.main_btn_personal:
                startActivity(new Intent(this, EditPersonalDataActivity.class));
                break;
            case R.id.main_btn_myactivities:
                startActivity(new Intent(this, MyActivityListActivity.class));
                break;
            case R.id.main_btn_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    /**
     * Hides one tab and shows the other in one transaction, then selects only the button whose
     * fragment is shown, comparing by reference. For example, showTab(mTabMsg, mTabDoloer) selects
     * btn_msg and clears btn_doloer.
     */
    private void showTab(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commit();
        btn_doloer.setSelected(show == mTabDoloer);
        btn_msg.setSelected(show == mTabMsg);
    }

    void query_user_info() {
        // The same cust_id is sent as both the requester and the profile to view, so the reply is
        // the user's own profile.
        String cust_id = SPUtil.get(this, "cust_id", "");
        VolleyHelper.getInstance(this).httpPost(QUERY_USER_INFO, Constant.web.getCustInfo,
                BeanHelper.getReq(this, "cust_id", cust_id, "see_cust", cust_id), RespBase.class, this, false);
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_USER_INFO) {
            List<MainRespUserInfo> userinfo_bean = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<MainRespUserInfo>>() {}.getType());
            // The profile is saved through MsgTabFriend, then refreshRole tells listening screens
            // to reload. If the first profile has at least one role, that role's part_game (such
            // as "10" or "20") is posted as its own event, which the changeTheme handlers of other
            // screens use to recolour their top bars.
            MsgTabFriend.saveUserInfo(this, userinfo_bean);
            EventBus.getDefault().post(new NotifyEvent(Constant.intent_msg.refreshRole));
            if (!userinfo_bean.get(0).getList().isEmpty()) {
                EventBus.getDefault().post(new NotifyEvent(userinfo_bean.get(0).getList().get(0).part_game));
            }
        }
        if (reqcode == QUERY_APP_VERSION) {
            List<MainRespAppVersion> versions = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<MainRespAppVersion>>() {}.getType());
            // Any difference from the stored "app_version" string shows the dialog, not only a
            // higher version: "1.2" against a stored "1.3" also prompts. Only the first entry of
            // the reply is read.
            if (!versions.get(0).getApp_version().equals(SPUtil.get(this, "app_version", ""))) {
                showUpdateDialog(versions.get(0));
            }
        }
    }

    /**
     * 新版本提示: "立即更新" 打开下载地址; force_update 为 "Y" 时不能取消
     */
    private void showUpdateDialog(final MainRespAppVersion version) {
        // Only the exact value "Y" forces the update; then back and outside taps cannot cancel,
        // and no 以后再说 button is added.
        boolean force = "Y".equals(version.getForce_update());
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("发现新版本 V" + version.getApp_version())
                .setMessage(version.getUpdated_content()).setPositiveButton("立即更新", null).setCancelable(!force);
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        // The positive button gets a null listener at build time and its own View listener after
        // show(), because getButton returns the button only once the dialog is shown. A View
        // listener replaces the dialog's default click handling, so tapping 立即更新 opens app_url
        // without dismissing the dialog, which keeps a forced update on screen.
        builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getApp_url())));
            }
        });
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        // Failures of either request are only logged; the screen stays usable without profile or
        // version data.
        L.e("MainActivity", "request " + reqcode + " failed: " + result.getDescription());
    }

    /**
     * 战队变动后重新载入个人资料
     */
    public void onEvent(NotifyEvent event) {
        // EventBus 2 calls onEvent on the posting thread. Only refreshCorps reloads, and the
        // reload in turn posts refreshRole and the game type again.
        if (event.getMsg().equals(Constant.intent_msg.refreshCorps)) {
            query_user_info();
        }
    }

    @Override
    public void onDestroyOpt() {
    }
}

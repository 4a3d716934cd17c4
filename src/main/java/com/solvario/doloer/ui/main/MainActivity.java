package com.solvario.doloer.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.core.util.L;
import com.core.util.SPUtil;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.ui.add.AddActivity;
import com.solvario.doloer.ui.find.ActivityListActivity;
import com.solvario.doloer.ui.find.PeopleNearbyActivity;
import com.solvario.doloer.ui.main.fragment.MainTabDoloer;
import com.solvario.doloer.ui.main.fragment.MainTabMsg;
import com.solvario.doloer.ui.me.AboutUsActivity;
import com.solvario.doloer.ui.me.EditPersonalDataActivity;
import com.solvario.doloer.ui.me.MyActivityListActivity;
import com.solvario.doloer.ui.school.SchoolActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 主界面: 底部栏切换 斗Er / 消息 两个主页签, 并给出其余各页面的入口
 */
public class MainActivity extends BaseCompatActivity implements View.OnClickListener {

    Button btn_doloer, btn_msg;
    Fragment mTabDoloer, mTabMsg;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.main_activity_main);
    }

    @Override
    public void beforeInitView() {
        RongIM.connect((String) SPUtil.get(this, "ry_token", ""), new RongIMClient.ConnectCallback() {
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
        mTabDoloer = new MainTabDoloer();
        mTabMsg = new MainTabMsg();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_fl_content, mTabDoloer)
                .add(R.id.main_fl_content, mTabMsg)
                .hide(mTabMsg)
                .commit();
    }

    @Override
    public void bindListener() {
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

    private void showTab(Fragment show, Fragment hide) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(hide).show(show).commit();
        btn_doloer.setSelected(show == mTabDoloer);
        btn_msg.setSelected(show == mTabMsg);
    }

    @Override
    public void onDestroyOpt() {
    }
}

/*
 * Shows the app's about screen: it sets the layout, binds the views, themes the top bar from the
 * stored game type and fills the version label from stored preferences. A back tap closes the
 * screen and a version tap starts a background task. Game-switch events that arrive while the
 * screen is alive re-theme the top bar.
 */
package com.solvario.doloer.ui.me;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;

public class AboutUsActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

    LinearLayout ll_back;
    RelativeLayout rl_topbar;
    TextView tv_app_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.me_activity_about_us);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        ll_back = findView(this,R.id.ll_back);
        rl_topbar = findView(this,R.id.rl_topbar);
        tv_app_version = findView(this,R.id.tv_app_version);

    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // The stored game type is read with "20" as the default, which selects the LOL top bar.
        // Any value other than "10" or "20" leaves the layout's own background in place.
        changeTheme(SPUtil.get(this, "game_type", "20"));

        // With an empty stored version the label reads just "V"; with "1.2" stored it reads
        // "V1.2".
        tv_app_version.setText("V" + SPUtil.get(this, "app_version", ""));
    }

    @Override
    public void bindListener() {
        ll_back.setOnClickListener(this);
        tv_app_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_app_version:
                startAsyncTask();
                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {

    }

    @Override
    public void onFailed(int reqcode, RespBase result) {

    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only the messages "10" and "20" change the theme; every other event message is ignored
        // here.
        if (event.getMsg().equals("10")) {
            //切换到dota
            changeTheme("10");
        }

        if (event.getMsg().equals("20")) {
            //切换到lol
            changeTheme("20");
        }
    }

    void changeTheme(String game_type) {
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    @Override
    public void onDestroyOpt() {

    }

    /**
     * 模拟做耗时操作
     */
    private void startAsyncTask() {
        // The task only sleeps for 20000 ms on a background thread and returns null. It has no
        // onPostExecute, so nothing on screen changes when it ends.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(20000); // 模拟耗时20s
                return null;
            }
        }.execute();
    }
}

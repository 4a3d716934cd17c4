/*
 * Team detail screen that reads the team id from the "corpsId" extra and the user id from
 * preferences, then themes its top bar from the stored game type. queryCorpsInfo checks
 * connectivity and posts both ids under the request code QUERY_CORPS_INFO, and the response comes
 * back to onSuccess or onFailed. NotifyEvent messages "10" and "20" switch the top-bar background.
 */
package com.solvario.doloer.ui.find;

import com.solvario.doloer.base.Constant;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.event.NotifyEvent;

import java.util.Map;

/**
 * 战队详情页
 */
public class CorpsDetailActivity extends BaseCompatActivity implements GsonCallback<RespBase>,View.OnClickListener {
    RelativeLayout rl_topbar;//顶部布局
    String corps_id;//队伍id
    String cust_id;//用户id
    /**
     * 0x100 is 256; the callbacks receive it as reqcode to identify the team-info request.
     */
    final int QUERY_CORPS_INFO=0X100;

    /**
     * the volleyhelper object
     */
    VolleyHelper mV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.find_activity_corps_detail);
    }

    @Override
    public void beforeInitView() {
        mV = VolleyHelper.getInstance(this);
        corps_id = getIntent().getStringExtra("corpsId");
        // Falls back to "11" when no cust_id is stored.
        cust_id= SPUtil.get(this, "cust_id","11");
    }

    @Override
    public void initView() {
        rl_topbar = findView(this,R.id.rl_topbar);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // Applies the stored game type, which defaults to "20" when nothing is saved.
        changeTheme(SPUtil.get(this, "game_type", "20"));
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {

    }

    @Override
    public void onFailed(int reqcode, RespBase result) {

    }

    @Override
    public void onDestroyOpt() {

    }

    void queryCorpsInfo(){
        // With no network, the method shows a toast and returns before building any request.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
            return;
        }
        // The parameters are built before the empty check, but the request is sent only when
        // cust_id is non-empty.
        Map<String,Object> params= BeanHelper.getReq(this,"cust_id",cust_id,"corps_id",corps_id);
        if(StringUtil.isEmpty(cust_id)){
                T.show(this,"cust_id为空"+cust_id,2000);
        }
        else {
            // Posts to the getCorpsDetail endpoint and parses the reply as RespBase, with this
            // activity as the callback.
            mV.httpPost(QUERY_CORPS_INFO, Constant.web.getCorpsDetail, params, RespBase.class,this, true);
        }
    }
    // 主题切换
    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only the messages "10" and "20" change the theme.
        if (event.getMsg().equals("10")) {
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            changeTheme("20");
        }
    }
    /**
     * "10" sets the dota drawable and "20" sets the lol one; any other value keeps the current
     * background.
     */
    void changeTheme(String game_type) {
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

}

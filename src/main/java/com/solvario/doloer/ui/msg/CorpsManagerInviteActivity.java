/*
 * Shows one team notice, either a manager invitation or a personal join application, passed in
 * through Intent extras, and lets the user agree or refuse it. BaseCompatActivity's hooks split
 * the setup: beforeInitView reads preferences and extras, initView finds views, afterInitView
 * fills the text and bindListener wires the clicks. Agree and disagree post the same
 * corpsNoticeOption request, differing only in the status value. On success or failure it posts a
 * "refreshSysMsgList" NotifyEvent and closes, and theme events "10" and "20" swap the top-bar
 * background.
 */
package com.solvario.doloer.ui.msg;

import com.solvario.doloer.base.Constant;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.L;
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

import de.greenrobot.event.EventBus;

import java.util.Map;

public class CorpsManagerInviteActivity extends BaseCompatActivity implements GsonCallback<RespBase>,View.OnClickListener{

    VolleyHelper mV;
    RelativeLayout rl_topbar;

    LinearLayout ll_back;
    TextView tv_remark;
    TextView tv_remark_left;
    TextView tv_remark_mid;
    TextView tv_remark_right;
    TextView tv_agree;
    TextView tv_disagree;
    TextView tv_title;

    /**
     * Values below come from preferences or Intent extras in beforeInitView and are sent unchanged
     * in the option request.
     */
    String cust_id;
    String cust_send;
    String notice_id;
    String game_type;
    String notices_remark;
    String notices_remark2;
    String corps_id;
    /**
     * Parts of notices_remark shown in the left, middle and right text views.
     */
    String[] remarks;

    String notices_status;
    String notices_type;

    /**
     * Request code that onSuccess and onFailed match against.
     */
    final static int QUERY_NOTICE_OPTION=0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.msg_activity_corps_manager_invite);
    }

    @Override
    public void beforeInitView() {
        // Defaults differ from other screens: cust_id falls back to "1" and game_type to "10".
        cust_id=SPUtil.get(this, "cust_id","1");
        mV= VolleyHelper.getInstance(this);
        game_type = SPUtil.get(CorpsManagerInviteActivity.this, "game_type", "10");
        cust_send=getIntent().getStringExtra("cust_send");
        notice_id=getIntent().getStringExtra("notice_id");
        notices_remark=getIntent().getStringExtra("notices_remark");
        notices_remark2=getIntent().getStringExtra("notices_remark2");
        corps_id=getIntent().getStringExtra("corps_id");
        notices_status=getIntent().getStringExtra("notices_status");

        notices_type=getIntent().getStringExtra("notices_type");
    }

    @Override
    public void initView() {
        ll_back=findView(this,R.id.ll_back);
        rl_topbar=findView(this,R.id.rl_topbar);
        tv_remark_left=findView(this,R.id.tv_remark_left);
        tv_remark_mid=findView(this,R.id.tv_remark_mid);
        tv_remark_right=findView(this,R.id.tv_remark_right);
        tv_remark=findView(this,R.id.tv_remark);
        tv_agree=findView(this,R.id.tv_agree);
        tv_disagree=findView(this,R.id.tv_disagree);
        tv_title=findView(this,R.id.tv_title);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {

        changeTheme(game_type);

        // The split remark must yield at least three parts, because indexes 0 to 2 are read.
        // notices_type must be non-null, and a type other than the two known ones leaves the title
        // unchanged.
        remarks=StringUtil.splitString(notices_remark);
        tv_remark_left.setText(remarks[0]);
        tv_remark_mid.setText(remarks[1]);
        tv_remark_right.setText(remarks[2]);
        tv_remark.setText(notices_remark2);

        if(notices_type.equals(Constant.notices_type.MANAGER_INVITE)){
            tv_title.setText("战队邀请");
        }else if(notices_type.equals(Constant.notices_type.PERSONAL_APPLY)){
            tv_title.setText("入队审批");
        }

    }

    @Override
    public void bindListener() {
        ll_back.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_agree:
                // Both known notice types send the same request, with RECEIVED here and REFUSED
                // for disagree. A click for any other notice type sends nothing.
                if(notices_type.equals(Constant.notices_type.MANAGER_INVITE)){
                    query_notice_option(cust_id,cust_send,corps_id,notice_id,Constant.notices_status.RECEIVED,notices_type);
                }else if(notices_type.equals(Constant.notices_type.PERSONAL_APPLY)){
                    query_notice_option(cust_id,cust_send,corps_id,notice_id,Constant.notices_status.RECEIVED,notices_type);
                }
                break;

            case R.id.tv_disagree:
                if(notices_type.equals(Constant.notices_type.MANAGER_INVITE)){
                    query_notice_option(cust_id,cust_send,corps_id,notice_id,Constant.notices_status.REFUSED,notices_type);
                }else if(notices_type.equals(Constant.notices_type.PERSONAL_APPLY)){
                    query_notice_option(cust_id,cust_send,corps_id,notice_id,Constant.notices_status.REFUSED,notices_type);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        // The refresh event lets whichever screen shows the system message list reload before this
        // screen closes.
        if(reqcode==QUERY_NOTICE_OPTION){
            T.simpleShow(CorpsManagerInviteActivity.this,"操作成功！");
            EventBus.getDefault().post(new NotifyEvent("refreshSysMsgList"));
            finish();
        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        if(reqcode==QUERY_NOTICE_OPTION){
            // Shows the server's description instead of a fixed text, then refreshes and closes
            // just as on success.
            T.simpleShow(CorpsManagerInviteActivity.this,result.getDescription().toString());
            EventBus.getDefault().post(new NotifyEvent("refreshSysMsgList"));
            finish();
        }
    }

    @Override
    public void onDestroyOpt() {

    }

    @Override
    public void onEventMainThread(NotifyEvent event){
        if (event.getMsg().equals("10")) {
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            changeTheme("20");
        }
    }
    void changeTheme(String game_type){
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    /**
     * Offline, it only shows a toast. Otherwise it builds and logs the parameters, and posts them
     * only when cust_id is non-empty; the notices_id key is filled from the notice_id extra.
     */
    void query_notice_option(String cust_id,String cust_send,String corps_id,String notices_id,String notices_status,String notices_type){
        if (NetUtil.getNetworkState(CorpsManagerInviteActivity.this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(CorpsManagerInviteActivity.this, "无网络连接");
        } else {
            Map<String, Object> params =BeanHelper.getReq(CorpsManagerInviteActivity.this, "cust_id", cust_id,"cust_send",cust_send,"corps_id",corps_id,"notices_id",notices_id,"notices_status",notices_status,"notices_type",notices_type);
            L.i("querylist_params",params.toString());
            if (StringUtil.isEmpty(cust_id)) {
                T.show(CorpsManagerInviteActivity.this, "fri_id为空" + cust_id, 2000);
            } else {
                mV.httpPost(QUERY_NOTICE_OPTION, Constant.web.corpsNoticeOption, params, RespBase.class, CorpsManagerInviteActivity.this, true);
            }
        }
    }
}

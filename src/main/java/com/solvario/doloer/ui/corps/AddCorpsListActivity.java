/*
 * Lists the members of one corps given by the corps_id and corps_nm extras, marks the captain and
 * the admins, and offers a link to the join request screen. beforeInitView loads cust_id and
 * game_type from SPUtil and posts the member query for the first page of up to 100 entries.
 * afterInitView sets the header from the corps_nm extra rather than from the response. onSuccess
 * parses the reply and binds a row adapter to the list view. The top bar theme follows game_type
 * at start and NotifyEvent messages later, in the same way as the detail screen.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsLvMember;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCorpsListActivity extends BaseCompatActivity implements View.OnClickListener, GsonCallback<RespBase> {
    VolleyHelper mV;
    /**
     * Request code sent with the member query and matched in onSuccess before the reply is parsed.
     */
    static final int QUERY_CORPSPLAYER_INFO = 256;

    String cust_id, corps_id, corps_nm;
    String game_type;

    // 初始控件
    LinearLayout ll_back;
    RelativeLayout rl_topbar;
    TextView tv_corps_nm, tv_requestAdd;
    ListView lv_corpsMemList;
    private QuickAdapter<CorpsLvMember> mAdapter;
    private List<CorpsLvMember> mDatas = new ArrayList<CorpsLvMember>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.corps_activity_add_corps_list);
    }

    @Override
    public void beforeInitView() {
        cust_id = SPUtil.get(AddCorpsListActivity.this, "cust_id", "1");
        game_type = SPUtil.get(AddCorpsListActivity.this, "game_type", "10");
        mV = VolleyHelper.getInstance(AddCorpsListActivity.this);

        // Both extras are read from the intent; corps_nm is needed for the header and is passed on
        // to the request screen.
        corps_id = getIntent().getExtras().getString("corps_id");
        corps_nm = getIntent().getExtras().getString("corps_nm");

        query_corpsplayer_info(cust_id, corps_id);
    }

    @Override
    public void initView() {
        ll_back = findView(AddCorpsListActivity.this, R.id.ll_back);
        rl_topbar = findView(AddCorpsListActivity.this, R.id.rl_topbar);
        tv_corps_nm = findView(AddCorpsListActivity.this, R.id.tv_corps_nm);
        lv_corpsMemList = findView(AddCorpsListActivity.this, R.id.lv_corpsMemList);
        tv_requestAdd = findView(AddCorpsListActivity.this, R.id.tv_requestAdd);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        changeTheme(game_type);
            // The header text comes from the intent extra, so it shows whatever name the caller
            // passed, including null.
            tv_corps_nm.setText(corps_nm);

    }

    @Override
    public void bindListener() {
        ll_back.setOnClickListener(this);
        tv_requestAdd.setOnClickListener(this);
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if(reqcode == QUERY_CORPSPLAYER_INFO){
            // The result is parsed as a JSON array, and only the first element's member list feeds
            // the adapter.
            List<CorpsRespCorpsPlayerDetail> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {}.getType());
            mDatas = list.get(0).getList();

            // A fresh adapter is built for each reply; each row shows the nickname, signature and
            // avatar.
            mAdapter = new QuickAdapter<CorpsLvMember>(AddCorpsListActivity.this, R.layout.corps_item_memlist, mDatas) {
                @Override
                protected void convert(BaseAdapterHelper helper, CorpsLvMember item) {
                    helper.setText(R.id.tv_nm, item.getNick_nm());
                    helper.setText(R.id.tv_signment, item.getSignature());
                    helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
                    // The captain check runs first, so a member flagged as both captain and admin
                    // gets the leader icon; the flags are compared with the string "Y".
                    if(item.getIs_cap().equals("Y")){
                        helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_leader);
                        helper.setVisible(R.id.iv_identity, true);
                    }else if(item.getIs_admin().equals("Y")){
                        helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_manager);
                        helper.setVisible(R.id.iv_identity, true);
                    }else {
                        // The icon is hidden explicitly because a ListView can hand back a row
                        // view that last showed a captain or admin.
                        helper.setVisible(R.id.iv_identity, false);
                    }

                }
            };
            lv_corpsMemList.setAdapter(mAdapter);
        }
    }

    /**
     * Failed requests are ignored and the list stays empty.
     */
    @Override
    public void onFailed(int reqcode, RespBase result) {

    }

    @Override
    public void onDestroyOpt() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The text link here opens the same request form as the join button on the detail
            // screen.
            case R.id.tv_requestAdd:
                Intent it1 = new Intent(AddCorpsListActivity.this, CorpsSubmitRequestActivity.class);
                it1.putExtra("corps_nm", corps_nm);
                it1.putExtra("corps_id", corps_id);
                startActivity(it1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only the messages "10" and "20" switch the top bar; other events leave it as it is.
        if (event.getMsg().equals("10")) {
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            changeTheme("20");
        }
    }

    /**
     * Maps "10" to the dota background and "20" to the lol background; other values change
     * nothing.
     */
    void changeTheme(String game_type) {
        if (game_type.equals("10")) {//刀塔
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);

        }
        if (game_type.equals("20")) {//lol
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    private void query_corpsplayer_info(String cust_id, String corps_id) {
        // Without a network only a toast is shown, and the list is never loaded unless the screen
        // is opened again.
        if (NetUtil.getNetworkState(AddCorpsListActivity.this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(AddCorpsListActivity.this, "无网络连接");
        } else {
            // Asks for page "1" with size "100", so only the first 100 members are fetched, and no
            // further pages are requested.
            Map<String, Object> params = BeanHelper.getReq(AddCorpsListActivity.this,
                    "cust_id", cust_id,
                    "corps_id", corps_id,
                    "page", "1",
                    "size", "100"
            );

            // The activity itself receives the reply in onSuccess or onFailed under
            // QUERY_CORPSPLAYER_INFO.
            mV.httpPost(QUERY_CORPSPLAYER_INFO, Constant.web.getCorpsPlayerInfo,
                    params, RespBase.class, AddCorpsListActivity.this, true);
        }
    }

}

/*
 * Shows the details of one corps, chosen by the corps_id extra, and links to its member list and
 * to a join request screen. In beforeInitView the activity reads cust_id and game_type from
 * SPUtil, gets the VolleyHelper and posts the detail query. onSuccess then fills in the name,
 * school, icon, member count, announcement and a horizontal strip of member avatars. game_type
 * picks the top bar background at start, and NotifyEvent messages can switch it later. Both
 * navigation targets receive corps_nm and corps_id, but corps_nm is only filled once the detail
 * response has arrived.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.core.view.HorizontalListView;
import com.core.view.RoundImageView;
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespCorpsDetail;
import com.solvario.doloer.bean.player;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCorpsDetailActivity extends BaseCompatActivity implements View.OnClickListener, GsonCallback<RespBase> {
    VolleyHelper mV;

    /**
     * Request code passed to httpPost and checked in onSuccess, so only the detail response is
     * handled there.
     */
    static final int QUERY_CORPS_DETAIL = 256;

    // 初始静态参数
    String cust_id;
    /**
     * corps_id comes from the intent; corps_nm stays null until onSuccess, so a tap before the
     * response arrives passes a null name on.
     */
    String corps_id, corps_nm;
    String game_type;

    // 初始控件
    LinearLayout ll_back;
    RelativeLayout rl_topbar, rl_corpsmem;
    RoundImageView corps_icon;
    private QuickAdapter<player> mAdapter;
    TextView tv_corps_nm, corpsmem_num, tv_announcement;
    HorizontalListView mHorizontalListView;
    Button btn_requestAdd;

    String corps_identity;

    private List<player> mDatas = new ArrayList<player>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.corps_activity_add_corps_detail);
    }

    @Override
    public void beforeInitView() {
        // The fallbacks "1" and "10" apply when the preferences hold no value; "10" selects the
        // dota top bar in changeTheme.
        cust_id = SPUtil.get(AddCorpsDetailActivity.this, "cust_id", "1");
        game_type = SPUtil.get(AddCorpsDetailActivity.this, "game_type", "10");
        mV = VolleyHelper.getInstance(AddCorpsDetailActivity.this);

        // The launching intent must carry extras with corps_id, because getExtras() returns null
        // for an intent with no extras.
        corps_id = getIntent().getExtras().getString("corps_id");

        // The query only starts here; its result is applied later in onSuccess, which writes to
        // the views looked up in initView.
        query_corps_detail(corps_id);
    }

    @Override
    public void initView() {
        ll_back = findView(AddCorpsDetailActivity.this, R.id.ll_back);
        rl_topbar = findView(AddCorpsDetailActivity.this, R.id.rl_topbar);
        corps_icon = findView(AddCorpsDetailActivity.this, R.id.corps_icon);
        tv_corps_nm = findView(AddCorpsDetailActivity.this, R.id.corps_nm);
        corpsmem_num = findView(AddCorpsDetailActivity.this, R.id.corpsmem_num);
        tv_announcement = findView(AddCorpsDetailActivity.this, R.id.tv_announcement);

        mHorizontalListView = findView(AddCorpsDetailActivity.this, R.id.horizontalLv_corpsmemlist);
        btn_requestAdd = findView(AddCorpsDetailActivity.this, R.id.btn_requestAdd);

        rl_corpsmem = findView(AddCorpsDetailActivity.this, R.id.rl_corpsmem);

    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // Uses the stored game_type; any value other than "10" or "20" leaves the top bar
        // background from the layout.
        changeTheme(game_type);

    }

    @Override
    public void bindListener() {
        ll_back.setOnClickListener(this);
        btn_requestAdd.setOnClickListener(this);

        rl_corpsmem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The member area opens the full member list for the same corps.
            case R.id.rl_corpsmem:
                Intent it2 = new Intent(AddCorpsDetailActivity.this, AddCorpsListActivity.class);
                it2.putExtra("corps_nm", corps_nm);
                it2.putExtra("corps_id", corps_id);
                startActivity(it2);
                break;
            // The join button opens the request form, carrying the corps name and id.
            case R.id.btn_requestAdd:
                Intent it1 = new Intent(AddCorpsDetailActivity.this, CorpsSubmitRequestActivity.class);
                it1.putExtra("corps_nm", corps_nm);
                it1.putExtra("corps_id", corps_id);
                startActivity(it1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if(reqcode == QUERY_CORPS_DETAIL){
            if (BuildConfig.DEBUG)
                T.show(AddCorpsDetailActivity.this, result.getResultData().toString(), 2000);
            // resultData is turned back into a string and parsed as a JSON array; only the first
            // element is used below.
            List<CorpsRespCorpsDetail> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsDetail>>() {}.getType());
            if (list.isEmpty()) return; // no such corps (dissolved or not found): nothing to show
            corps_nm = list.get(0).getCorps_nm();
            // The name is shown with the school in brackets, e.g. corps "Alpha" and school "North"
            // give "Alpha(North)".
            tv_corps_nm.setText(corps_nm + "(" +list.get(0).getSchool_nm()+")");
            ImageLoader.getInstance().displayImage(list.get(0).getCorps_icon(), corps_icon, AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
            corpsmem_num.setText(list.get(0).getAll_count());
            tv_announcement.setText(list.get(0).getRemark());

            // The old list is cleared before the field is pointed at the player list from the
            // response, so a repeated response does not keep stale rows in the earlier list.
            if (mDatas != null) {
                mDatas.clear();
            }
            mDatas = list.get(0).getPlayer();

            // A new adapter is built for each response; each cell binds only the member's avatar
            // image, using the default person image options.
            mAdapter = new QuickAdapter<player>(AddCorpsDetailActivity.this, R.layout.school_item_corpslist, mDatas) {
                @Override
                protected void convert(BaseAdapterHelper helper, player item) {
                    helper.setImageUrl(R.id.riv_corps_icon, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
                }
            };
            mHorizontalListView.setAdapter(mAdapter);

        }
    }

    /**
     * Failures are ignored, so the screen keeps its layout defaults.
     */
    @Override
    public void onFailed(int reqcode, RespBase result) {

    }

    @Override
    public void onDestroyOpt() {

    }

    /**
     * Only the messages "10" and "20" change the theme; any other event is ignored.
     */
    @Override
    public void onEventMainThread(NotifyEvent event) {
        if (event.getMsg().equals("10")) {
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            changeTheme("20");
        }
    }

    /**
     * The two checks are independent, and a value matching neither leaves the background
     * unchanged.
     */
    void changeTheme(String game_type) {
        if (game_type.equals("10")) {//刀塔
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);

        }
        if (game_type.equals("20")) {//lol
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    private void query_corps_detail(String corps_id) {
        // With no network a toast is shown and no request is sent, and nothing here retries later.
        if (NetUtil.getNetworkState(AddCorpsDetailActivity.this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(AddCorpsDetailActivity.this, "无网络连接");
        } else {
            // The request carries the stored cust_id and the corps_id from the intent as key/value
            // pairs.
            Map<String, Object> params = BeanHelper.getReq(
                    AddCorpsDetailActivity.this,
                    "cust_id", cust_id,
                    "corps_id", corps_id
            );

            L.i("corpsPrams", params.toString());
            // In debug builds the request parameters are also shown in a toast.
            if (BuildConfig.DEBUG)
                T.show(AddCorpsDetailActivity.this, params.toString(), 2000);
            // The activity is passed as the callback, so the response comes back through onSuccess
            // or onFailed with QUERY_CORPS_DETAIL as reqcode.
            mV.httpPost(QUERY_CORPS_DETAIL, Constant.web.getCorpsDetail,
                    params, RespBase.class, AddCorpsDetailActivity.this, true);
        }
    }
}

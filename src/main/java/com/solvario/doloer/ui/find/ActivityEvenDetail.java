/*
 * Shows, for the activity whose id arrives in the "activity_id" extra, whether the current user
 * joined it in DOTA2 and in LOL, and lists the submitted entries with up to three screenshots
 * each. afterInitView issues one GET for the join data. onSuccess fills the two labels and a
 * QuickAdapter from the first element of the reply list, and onFailed only shows the server's
 * description. The top bar colour follows the stored "game_type" at start and each NotifyEvent
 * message afterwards.
 */
package com.solvario.doloer.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.google.gson.reflect.TypeToken;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.Constant;
import com.solvario.doloer.bean.FindEvenIsJoin;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;

import java.util.List;

/**
 * 活动(activity_type "30")参与情况：每个游戏是否参加，以及提交的胜利截图
 */
public class ActivityEvenDetail extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
    /**
     * Request code passed to VolleyHelper and handed back to onSuccess and onFailed; this is the
     * only request made here.
     */
    static final int QUERY_IS_EVEN = 0x100;

    String cust_id, activity_id;
    LinearLayout ll_back;
    RelativeLayout rl_topbar;
    TextView tv_join_dota, tv_join_lol;
    ListView lv_even;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.find_activity_even_detail);
    }

    @Override
    public void beforeInitView() {
        // The logged-in customer id from shared preferences, sent as the cust_id query parameter;
        // "1" is used when none is stored.
        cust_id = SPUtil.get(this, "cust_id", "1");
        activity_id = getIntent().getStringExtra("activity_id");
    }

    @Override
    public void initView() {
        ll_back = findView(this, R.id.ll_back);
        rl_topbar = findView(this, R.id.rl_topbar);
        tv_join_dota = findView(this, R.id.tv_join_dota);
        tv_join_lol = findView(this, R.id.tv_join_lol);
        lv_even = findView(this, R.id.lv_even);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        changeTheme(SPUtil.get(this, "game_type", "20"));
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
        } else {
            // The activity id fills the format slot of the IsEven address, and cust_id is appended
            // after a literal "?", so the formatted address must not already carry a query string.
            VolleyHelper.getInstance(this).httpGet(QUERY_IS_EVEN,
                    String.format(Constant.web.IsEven, activity_id) + "?cust_id=" + cust_id, RespBase.class, this, true);
        }
    }

    @Override
    public void bindListener() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int reqcode, RespBase result) {
        // resultData is turned back into JSON text and parsed as a list; only its first element is
        // read, so the reply must hold at least one.
        List<FindEvenIsJoin> list = JsonUtil.jsonToList(result.getResultData().toString(),
                new TypeToken<List<FindEvenIsJoin>>() {
                }.getType());
        FindEvenIsJoin even = list.get(0);
        // Only the exact string "Y" counts as joined; any other value, null included, shows 未参加.
        tv_join_dota.setText("DOTA2：" + ("Y".equals(even.getIs_join_dota2()) ? "已参加" : "未参加"));
        tv_join_lol.setText("LOL：" + ("Y".equals(even.getIs_join_lol()) ? "已参加" : "未参加"));
        lv_even.setAdapter(new QuickAdapter<FindEvenIsJoin.EvenList>(this, R.layout.find_item_even, even.getIs_joinDatas()) {
            @Override
            protected void convert(BaseAdapterHelper helper, FindEvenIsJoin.EvenList item) {
                // Game type "10" labels the row DOTA2 and every other value LOL, followed by
                // nickname and server, e.g. "LOL  nick(server)".
                helper.setText(R.id.tv_nm, ("10".equals(item.getGame_type()) ? "DOTA2" : "LOL") + "  "
                        + item.getPart_nick_nm() + "(" + item.getServer_nm() + ")");
                // The three screenshot URLs are paired by index with the three image views.
                // Visibility is set on every call: an empty or missing URL hides its view, so a
                // row with only pic_2 shows only iv_pic2.
                String[] pics = {item.getPic_1_s(), item.getPic_2_s(), item.getPic_3_s()};
                int[] ids = {R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3};
                for (int i = 0; i < 3; i++) {
                    helper.setVisible(ids[i], !StringUtil.isEmpty(pics[i]));
                    if (!StringUtil.isEmpty(pics[i])) {
                        helper.setImageUrl(ids[i], pics[i], AppConfig.DEFAULT_IMG_INFO_LIST);
                    }
                }
            }
        });
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        T.simpleShow(this, result.getDescription());
    }

    @Override
    public void onDestroyOpt() {
    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Every event message is passed to changeTheme; messages other than "10" and "20" leave
        // the bar unchanged.
        changeTheme(event.getMsg());
    }

    /**
     * Maps game type "10" to the DOTA2 top-bar background and "20" to the LOL one; any other value
     * does nothing.
     */
    void changeTheme(String type) {
        if (type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }
}

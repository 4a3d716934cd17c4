/*
 * Shows recommended corps in a grid for a game type passed in the Intent. The user can open one to
 * join it or go on to create a corps. beforeInitView reads the stored ids and sends the query with
 * an empty keyword; onSuccess parses the array, swaps it into mDatas and binds a new adapter. Two
 * game types are kept apart: game_type from preferences only colours the top bar, while
 * corps_game_type from the Intent filters the query and is passed on to CreateCorpsActivity. Both
 * navigation paths finish this screen after starting the next one.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.util.JsonUtil;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespCorpsRecommended;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendCorpsActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener
{

    // 网络请求
    VolleyHelper volleyHelper;

    String cust_id, school_id, corps_game_type, game_type;

    // 顶栏
    RelativeLayout rl_topbar;

    GridView mGirdView;

    Button btn_createCorps;

    LinearLayout ll_back;

    /**
     * Request code handed to httpPost and matched in onSuccess.
     */
    static final int QUERY_CORPS_RECOMMENDED = 0x100;

    private QuickAdapter<CorpsRespCorpsRecommended> mAdapter;

    private List<CorpsRespCorpsRecommended> mDatas = new ArrayList<CorpsRespCorpsRecommended>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.corps_activity_recommend_corps);

    }

    @Override
    public void beforeInitView()
    {
        cust_id = SPUtil.get(this, "cust_id", "1");
        // The stored ids default to "1" and game_type to "10" when nothing is saved under these
        // keys.
        school_id = SPUtil.get(this, "school_id", "1");
        game_type = SPUtil.get(this, "game_type", "10");
        volleyHelper = VolleyHelper.getInstance(this);
        // The grid filter comes from the Intent's "game_type" extra, not from the preference read
        // above.
        corps_game_type = getIntent().getExtras().getString("game_type");
        // The keyword is empty, so only the customer, school and game type narrow the results.
        query_corps_recommended(corps_game_type, "");

    }

    @Override
    public void initView()
    {
        mGirdView = findView(this, R.id.gv_corpsRecommended);
        ll_back = findView(this, R.id.ll_back);
        rl_topbar = findView(this, R.id.rl_topbar);
        btn_createCorps = findView(this, R.id.btn_createCorps);

    }

    @Override
    public void afterInitView(Bundle savedInstanceState)
    {
        changeTheme(game_type);

    }

    @Override
    public void bindListener()
    {
        ll_back.setOnClickListener(this);
        btn_createCorps.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_back:
            this.finish();

            break;
        // Passes the Intent's game type on to creation. Finishing this screen removes it from the
        // back stack.
        case R.id.btn_createCorps:
            Intent it = new Intent(RecommendCorpsActivity.this, CreateCorpsActivity.class);
            it.putExtra("corps_game_type", corps_game_type);
            startActivity(it);
            this.finish();
            break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result)
    {
        if (reqcode == QUERY_CORPS_RECOMMENDED)
        {
            if (BuildConfig.DEBUG)
                T.show(this, result.getResultData().toString(), 2000);

            List<CorpsRespCorpsRecommended> corpsList = JsonUtil.jsonToList(result
                    .getResultData().toString(), new TypeToken<List<CorpsRespCorpsRecommended>>()
            {
            }.getType());
            // The old list is emptied before the field is pointed at the newly parsed list. The
            // new adapter is built on that parsed list.
            if (mDatas != null)
            {
                mDatas.clear();
            }
            mDatas = corpsList;

            mAdapter = new QuickAdapter<CorpsRespCorpsRecommended>(this, R.layout.corps_item_corpsrecommended, mDatas)
            {
                @Override
                protected void convert(BaseAdapterHelper helper, final CorpsRespCorpsRecommended item)
                {

                    helper.setImageUrl(R.id.corps_icon, item.getCorps_icon(), AppConfig.DEFAULT_IMG_INFO_LIST);
                    helper.setText(R.id.corps_nm, item.getCorps_nm());
                    // Game type "10" gets the dota icon, and any other value gets the lol icon.
                    helper.setImageResource(R.id.iv_gametype, item.getGame_type().equals("10") ? R.drawable.login_icon_dota : R.drawable.login_icon_lol);
                    helper.setOnClickListener(R.id.add_corps, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View arg0)
                        {
                            if (BuildConfig.DEBUG)
                                T.show(RecommendCorpsActivity.this, item.getCorps_id(), 2000);
                            Intent it = new Intent(RecommendCorpsActivity.this, AddCorpsDetailActivity.class);
                            it.putExtra("corps_id", item.getCorps_id());
                            it.putExtra("corps_nm", item.getCorps_nm());
                            startActivity(it);
                            // Closes this screen after opening the detail, so going back skips the
                            // grid.
                            RecommendCorpsActivity.this.finish();
                        }
                    });

                }

            };
            mGirdView.setAdapter(mAdapter);
        }

    }

    /**
     * Failures are ignored, and the grid keeps whatever it last showed.
     */
    @Override
    public void onFailed(int reqcode, RespBase result)
    {

    }

    /*
     * 主题色的改变
     */
    @Override
    public void onEventMainThread(NotifyEvent notifyEvent)
    {
        if (notifyEvent.getMsg().equals("10"))
        {
            changeTheme("10");

        }
        if (notifyEvent.getMsg().equals("20"))
        {
            changeTheme("20");
        }

    }

    // 主题色的改变
    void changeTheme(String game_type)
    {
        if (game_type.equals("10"))
        {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20"))
        {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    /*
     * 查找推荐战队
     */
    private void query_corps_recommended(String corps_game_type, String key_words)
    {
        // With no network, only a toast is shown and no query is sent.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE)
        {
            T.simpleShow(this, "无网络连接");
        } else
        {
            // Sends the stored customer and school ids with the requested game type and keyword.
            // The reply comes back through onSuccess.
            Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "school_id", school_id, "game_type", corps_game_type, "key_words", key_words);
            L.i("corpsPrams", params.toString());
            if (BuildConfig.DEBUG)
                T.show(this, params.toString(), 2000);
            volleyHelper.httpPost(QUERY_CORPS_RECOMMENDED, Constant.web.getCorpsRecommended, params, RespBase.class, this, true);
        }
    }


    @Override
    public void onDestroyOpt()
    {

    }
}

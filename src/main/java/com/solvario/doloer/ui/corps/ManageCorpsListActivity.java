/*
 * Shows the members of one corps and adapts its toolbar to the user's role. beforeInitView reads
 * the stored customer id and the corps extras and requests page 1 with up to 100 members.
 * afterInitView sets the toolbar from the role passed in. onSuccess binds the member list of the
 * first result, and binding the user's own row can overwrite corps_identity and the toolbar.
 * Tapping a member opens their personal detail; the add button opens InviteCorpsMemActivity and
 * the manage area opens CorpsManagementActivity, each with the current corps_identity. A
 * "refreshCorpsList" event reloads the list.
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
import com.solvario.doloer.ui.msg.PersonalDetailActivity;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageCorpsListActivity extends BaseCompatActivity implements View.OnClickListener, GsonCallback<RespBase>
{
    LinearLayout ll_back, ll_manage;

    ListView lv_corpsMemList;

    TextView tv_corps_nm, tv_requestAdd;

    private QuickAdapter<CorpsLvMember> mAdapter;

    private List<CorpsLvMember> mDatas = new ArrayList<CorpsLvMember>();

    // 网络请求
    VolleyHelper volleyHelper;

    /**
     * corps_identity starts as the Intent value and is updated in convert when the user's own row
     * is bound. The later clicks pass on whatever value it holds at that moment.
     */
    String cust_id, corps_nm, corps_identity, corps_id, game_type;

    // 顶栏
    RelativeLayout rl_topbar;

    /**
     * Request code handed to httpPost and matched in onSuccess.
     */
    static final int QUERY_CORPSPLAYER_INFO = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.corps_activity_manage_corps_list);

    }

    @Override
    public void beforeInitView()
    {
        cust_id = SPUtil.get(this, "cust_id", "1");
        game_type = SPUtil.get(this, "game_type", "10");
        volleyHelper = VolleyHelper.getInstance(this);
        // Reads the extras corps_id, corps_nm and corps_identity from the launching Intent.
        corps_id = getIntent().getExtras().getString("corps_id");
        corps_nm = getIntent().getExtras().getString("corps_nm");
        corps_identity = getIntent().getExtras().getString("corps_identity");
        query_corpsplayer_info(cust_id, corps_id);

    }

    @Override
    public void initView()
    {
        ll_back = findView(this, R.id.ll_back);
        rl_topbar = findView(this, R.id.rl_topbar);
        tv_corps_nm = findView(this, R.id.tv_corps_nm);
        lv_corpsMemList = findView(this, R.id.lv_corpsMemList);
        tv_requestAdd = findView(this, R.id.tv_requestAdd);
        ll_manage = findView(this, R.id.ll_manage);

    }

    @Override
    public void afterInitView(Bundle savedInstanceState)
    {
        /*
         * 战队身份： 战队队长身份为：  10     战队管理者身份为：  20     普通成员身份为：        30
         */

        changeTheme(game_type);
        tv_corps_nm.setText(corps_nm);

        // Role "30" relabels the button and hides the manage area. Any other value, including
        // values not in the comment above, shows the manage area.
        if (corps_identity.equals("30"))
        {
            tv_requestAdd.setText("推荐好友");
            ll_manage.setVisibility(View.INVISIBLE);
        } else
        {
            tv_requestAdd.setText("添加成员");
            ll_manage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void bindListener()
    {
        ll_back.setOnClickListener(this);
        ll_manage.setOnClickListener(this);
        tv_requestAdd.setOnClickListener(this);

    }

    @Override
    public void onSuccess(int reqcode, RespBase result)
    {
        if (reqcode == QUERY_CORPSPLAYER_INFO)
        {
            List<CorpsRespCorpsPlayerDetail> corpsPlayerDetail = JsonUtil
                    .jsonToList(result.getResultData().toString(),
                            new TypeToken<List<CorpsRespCorpsPlayerDetail>>()
                            {
                            }.getType());
            // Only the first element of the returned array is used. Its getList() replaces mDatas
            // outright instead of being merged into it.
            mDatas = corpsPlayerDetail.get(0).getList();

            // A new adapter is built for every response, so a refresh replaces the previous one.
            mAdapter = new QuickAdapter<CorpsLvMember>(this, R.layout.corps_item_memlist, mDatas)
            {

                @Override
                protected void convert(BaseAdapterHelper helper, final CorpsLvMember item)
                {

                    helper.setText(R.id.tv_nm, item.getNick_nm());
                    helper.setText(R.id.tv_signment, item.getSignature());
                    helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);

                    // The captain flag is checked before the admin flag, so a row with both set to
                    // "Y" gets the captain icon and role "10".
                    if (item.getIs_cap().equals("Y"))
                    {
                        helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_leader);
                        helper.setVisible(R.id.iv_identity, true);
                        // Binding the user's own row derives the role again from the server flags
                        // and overrides the Intent value. This runs when that row is bound, not
                        // when the response arrives.
                        if (item.getCust_id().equals(cust_id))
                        {
                            tv_requestAdd.setText("添加成员");
                            ll_manage.setVisibility(View.VISIBLE);
                            corps_identity = "10";
                        }

                    } else if (item.getIs_admin().equals("Y"))
                    {
                        helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_manager);
                        helper.setVisible(R.id.iv_identity, true);
                        if (item.getCust_id().equals(cust_id))
                        {
                            tv_requestAdd.setText("添加成员");
                            ll_manage.setVisibility(View.VISIBLE);
                            corps_identity = "20";
                        }
                    } else
                    {
                        helper.setVisible(R.id.iv_identity, false);
                        if (item.getCust_id().equals(cust_id))
                        {
                            tv_requestAdd.setText("推荐好友");
                            ll_manage.setVisibility(View.INVISIBLE);
                            corps_identity = "30";
                        }
                    }

                    // item is final, so each listener opens the detail of the member its row was
                    // bound with.
                    helper.setOnClickListener(R.id.item_corpsList, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            Intent it = new Intent(ManageCorpsListActivity.this, PersonalDetailActivity.class);
                            it.putExtra("cust_id", item.getCust_id());
                            startActivity(it);

                        }
                    });

                }
            };
            lv_corpsMemList.setAdapter(mAdapter);
        }
    }

    /**
     * Failures are ignored, and the list keeps whatever it last showed.
     */
    @Override
    public void onFailed(int reqcode, RespBase result)
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        // 左上功能键
        case R.id.ll_back:
            this.finish();
            break;

        case R.id.tv_requestAdd:

            // 添加成员
            if (corps_identity.equals("10") || corps_identity.equals("20"))
            {
                Intent it = new Intent(this, InviteCorpsMemActivity.class);
                it.putExtra("corps_nm", corps_nm);
                it.putExtra("corps_id", corps_id);
                it.putExtra("corps_identity", corps_identity);
                it.putExtra("title", "添加战队成员");
                startActivity(it);
            } else
            {
                // Role "30" opens the same screen with the same extras, where is_manager becomes
                // "N". Any other role does nothing.
                if (corps_identity.equals("30"))
                {
                    Intent it = new Intent(this, InviteCorpsMemActivity.class);
                    it.putExtra("corps_nm", corps_nm);
                    it.putExtra("corps_id", corps_id);
                    it.putExtra("corps_identity", corps_identity);
                    it.putExtra("title", "添加战队成员");
                    startActivity(it);
                }
            }
            break;

        // 战队管理
        case R.id.ll_manage:
            // This click can only come from roles other than "30", because the area is hidden for
            // "30".
            Intent it = new Intent(this, CorpsManagementActivity.class);
            it.putExtra("corps_nm", corps_nm);
            it.putExtra("corps_id", corps_id);
            it.putExtra("corps_identity", corps_identity);
            startActivity(it);

            break;
        }

    }

    // 主题的改变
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

        // Requests the member list again; onSuccess then rebuilds the adapter.
        if (notifyEvent.getMsg().equals("refreshCorpsList"))
        {
            // 刷新战队成员列表
            query_corpsplayer_info(cust_id, corps_id);

        }
    }

    // 主题色的改变
    void changeTheme(String game_type)
    {
        // Only "10" and "20" change the background; any other value leaves it unchanged.
        if (game_type.equals("10"))
        {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20"))
        {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    /**
     * 战队队员列表
     */
    private void query_corpsplayer_info(String cust_id, String corps_id)
    {
        // With no network, only a toast is shown and the list is not requested.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE)
        {
            T.simpleShow(this, "无网络连接");
        } else
        {
            // Asks for page "1" with size "100", so members beyond the first 100 are never
            // requested.
            Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "corps_id", corps_id, "page",
                    "1", "size", "100");
            volleyHelper.httpPost(QUERY_CORPSPLAYER_INFO, Constant.web.getCorpsPlayerInfo, params, RespBase.class,
                    this, true);
        }
    }

    @Override
    public void onDestroyOpt()
    {
    }
}

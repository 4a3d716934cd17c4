/*
 * Lists people who can be invited into a corps, lets the user tick any of them, and posts the
 * ticked customer ids as one invite. beforeInitView reads the stored customer id and the corps
 * extras and starts the list request. onSuccess keeps only rows whose is_yn flag is "N", resets
 * the selection map and binds the adapter. The static isSelected map, keyed by position in mDatas,
 * is the state shared by the row click handler and the ll_manage click that gathers the ids. A
 * successful or failed invite shows the server's description and closes the screen.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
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
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespInviteList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteCorpsMemActivity extends BaseCompatActivity implements View.OnClickListener, GsonCallback<RespBase>
{
    LinearLayout ll_back, ll_manage;

    ListView lv_corpsInviteList;

    TextView tv_corps_nm;

    private QuickAdapter<CorpsRespInviteList> mAdapter;

    /**
     * Rows shown in the list. onSuccess only appends to it, so each index here matches the key of
     * its tick state in isSelected.
     */
    private List<CorpsRespInviteList> mDatas = new ArrayList<CorpsRespInviteList>();

    // 列表位置 -> 是否选中
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    // 网络请求
    VolleyHelper volleyHelper;

    /**
     * title comes from the launching Intent and is shown in tv_corps_nm. corps_identity decides
     * the is_manager flag sent with the invite.
     */
    String cust_id, corps_nm, corps_id, corps_identity, game_type, title;

    // 顶栏
    RelativeLayout rl_topbar;

    /**
     * Request codes handed to httpPost and matched in onSuccess and onFailed to tell the two
     * responses apart.
     */
    static final int QUERY_INVITE_CORPS_LIST = 0x100;

    static final int QUERY_INVITE_FRI_TO_CORPS = 0x101;

    /**
     * Customer ids gathered from the ticked rows, emptied and refilled on each ll_manage tap.
     */
    List<String> cust = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.corps_activity_invite_corps_mem);

    }

    @Override
    public void beforeInitView()
    {
        // Falls back to "1" and "10" when nothing is stored under these keys. game_type only picks
        // the top bar background in changeTheme.
        cust_id = SPUtil.get(this, "cust_id", "1");
        game_type = SPUtil.get(this, "game_type", "10");
        volleyHelper = VolleyHelper.getInstance(this);
        // Reads the extras corps_id, corps_identity and title from the launching Intent;
        // ManageCorpsListActivity puts all three.
        corps_id = getIntent().getExtras().getString("corps_id");
        corps_identity = getIntent().getExtras().getString("corps_identity");
        title = getIntent().getExtras().getString("title");

        query_invite_list(cust_id, corps_id);

    }

    @Override
    public void initView()
    {
        ll_back = findView(this, R.id.ll_back);
        rl_topbar = findView(this, R.id.rl_topbar);

        lv_corpsInviteList = findView(this, R.id.lv_corpsInviteList);

        ll_manage = findView(this, R.id.ll_manage);

        tv_corps_nm = findView(this, R.id.tv_corps_nm);

    }

    @Override
    public void afterInitView(Bundle savedInstanceState)
    {
        changeTheme(game_type);
        tv_corps_nm.setText(title);
    }

    @Override
    public void bindListener()
    {
        ll_back.setOnClickListener(this);
        ll_manage.setOnClickListener(this);

    }

    @Override
    public void onSuccess(int reqcode, RespBase result)
    {
        if (reqcode == QUERY_INVITE_CORPS_LIST)
        {
            // The response body is turned into its string form and parsed as a JSON array of
            // CorpsRespInviteList.
            List<CorpsRespInviteList> inviteList = JsonUtil.jsonToList(result
                    .getResultData().toString(), new TypeToken<List<CorpsRespInviteList>>()
            {
            }.getType());
            for (int i = 0, length = inviteList.size(); i < length; i++)
            {

                // Only candidates whose is_yn equals "N" are kept; every other row is dropped
                // before it reaches the adapter.
                if (inviteList.get(i).getIs_yn().equals("N"))
                {
                    mDatas.add(inviteList.get(i));
                }
            }
            // Every kept position starts unticked. With three rows kept, keys 0, 1 and 2 all map
            // to false.
            for (int j = 0, length = mDatas.size(); j < length; j++)
            {
                isSelected.put(j, false);
            }
            mAdapter = new QuickAdapter<CorpsRespInviteList>(this, R.layout.corps_item_invite_memlist, mDatas)
            {

                @Override
                protected void convert(final BaseAdapterHelper helper, CorpsRespInviteList item)
                {
                    helper.setText(R.id.tv_nm, item.getNick_nm());
                    helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
                    helper.setChecked(R.id.cb_select, isSelected.get(helper.getPosition())); // recycled rows show this row's selection
                    helper.setOnClickListener(R.id.item_corps_invite_List, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Shows the row position and its stored state before the toggle, for
                            // example "2||false".
                            T.show(InviteCorpsMemActivity.this, helper.getPosition() + "||" + isSelected.get(helper.getPosition()), 2000);
                            // The checkbox is first set to the inverse of the stored value, and
                            // then the map is flipped to match, so both end in the same state. A
                            // stored false gives a ticked box and a stored true.
                            helper.setChecked(R.id.cb_select, !isSelected.get(helper.getPosition()));
                            if (isSelected.get(helper.getPosition()))
                            {
                                isSelected.put(helper.getPosition(), false);
                            } else
                            {
                                isSelected.put(helper.getPosition(), true);
                            }
                        }

                    });

                }
            };

            lv_corpsInviteList.setAdapter(mAdapter);
        }

        // The invite response only shows the server's description and then closes the screen.
        if (reqcode == QUERY_INVITE_FRI_TO_CORPS)
        {
            T.simpleShow(this, result.getDescription().toString());
            finish();
        }

    }

    @Override
    public void onFailed(int reqcode, RespBase result)
    {
        // Only the invite request is handled on failure. A failed list request leaves the list
        // empty and shows no message.
        if (reqcode == QUERY_INVITE_FRI_TO_CORPS)
        {
            T.simpleShow(this, result.getDescription().toString());
            finish();
        }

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

        // 邀请选中的好友
        case R.id.ll_manage:
            // Emptied first so that a second tap does not send the ids from an earlier tap again.
            cust.clear();
            // Walks mDatas by index and reads the matching isSelected entry; each ticked row adds
            // its customer id. Ticks on rows 0 and 2 of three rows give a list of two ids.
            for (int k = 0, length = mDatas.size(); k < length; k++)
            {
                if (isSelected.get(k))
                {
                    cust.add(mDatas.get(k).getCust_id());
                }
            }

            if (BuildConfig.DEBUG)
                T.show(this, cust.size() + "cust::::" + JsonUtil.listToJsonArray(cust).toString(), 2000);
            // Nothing is sent when no row is ticked.
            if (cust.size() > 0)
            {
                // is_manager is "Y" when corps_identity is "10" or "20", which the role comment in
                // ManageCorpsListActivity lists as captain and manager, and "N" otherwise. The 2
                // and "111" are passed on as they stand.
                query_fri_to_corps(cust_id, 2, cust, corps_id, "111",
                        corps_identity.equals("10") || corps_identity.equals("20") ? ("Y") : ("N"));
            }
            break;
        }

    }

    // 主题的改变
    @Override
    public void onEventMainThread(NotifyEvent notifyEvent)
    {
        // The messages "10" and "20" repaint the top bar; any other message is ignored here.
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
        // Only "10" and "20" change the background. Any other value leaves the top bar as the
        // layout set it.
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
     * 邀请战队客户列表
     */
    private void query_invite_list(String cust_id, String corps_id)
    {
        // With no network, only a toast is shown and no request is sent, so the list stays empty.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE)
        {
            T.simpleShow(this, "无网络连接");
        } else
        {
            Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "corps_id", corps_id);
            volleyHelper.httpPost(QUERY_INVITE_CORPS_LIST, Constant.web.getCorpsInviteList, params, RespBase.class,
                    this, true);
        }
    }

    /**
     * 邀请战队客户加入战队
     */
    private void query_fri_to_corps(String cust_id, int listPositon, List<String> cust_list, String corps_id,
                                    String remark, String is_manager)
    {
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE)
        {
            T.simpleShow(this, "无网络连接");
        } else
        {
            // listPositon and the key/value pairs go to BeanHelper.getReq, and the selected ids
            // travel under the key "cust".
            Map<String, Object> params = BeanHelper.getReq(this, listPositon, "cust", cust_list, "cust_id", cust_id,
                    "corps_id", corps_id, "remark", remark, "is_manager", is_manager);
            L.i("InviteCorpsMem-params", cust_list);
            if (BuildConfig.DEBUG)
                T.show(this, params.toString(), 2000);
            // The reply comes back through onSuccess or onFailed with QUERY_INVITE_FRI_TO_CORPS.
            volleyHelper.httpPost(QUERY_INVITE_FRI_TO_CORPS, Constant.web.inviteFriToCorps, params, RespBase.class,
                    this, true);
        }
    }

    @Override
    public void onDestroyOpt()
    {
    }

}

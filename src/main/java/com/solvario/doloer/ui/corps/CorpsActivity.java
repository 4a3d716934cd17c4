/*
 * Shows one corps (team) screen: the customer id and game type come from preferences, the corps
 * id, identity and type from intent extras, and a detail request fills the header, signature row
 * and horizontal avatar list when its response arrives. All three requests (detail, exit,
 * dissolve) use this activity as their GsonCallback and are told apart only by their request codes
 * in onSuccess and onFailed. The overflow popup leads to exit, approval or dissolve. A confirmed
 * exit or dissolve that succeeds removes the RongIM group conversation, drops the stored corps id
 * preference, posts a refresh event and finishes. EventBus events switch the top bar theme,
 * re-query the details or replace the signature text.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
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
import com.solvario.doloer.event.CorpsSignmentEvent;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.solvario.doloer.view.popupwindow.CorpsMorePopupwindow;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CorpsActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
    /**
     * Request codes passed to httpPost and returned to onSuccess/onFailed; each of the three
     * requests must keep a distinct code or its response would run another branch.
     */
    static final int QUERY_CORPS_DETAIL = 0x100;
    static final int QUERY_EXIT_CORPS = 0x101;
    static final int QUERY_DIS_CORPS = 0x102;
    LinearLayout ll_back;
    LinearLayout ll_more;
    RelativeLayout rl_topbar;

    String cust_id;
    String game_type;
    /**
     * Either "10" or "20"; picks whether this corps id lives under the preference key corps_id1 or
     * corps_id2, which is removed on exit or dissolve.
     */
    String corps_type;
    String corps_id;
    String corps_nm;
    /**
     * Role code: "10" shows the signature row, and onSuccess overwrites it with "10", "20" or "30"
     * from the server flags.
     */
    String corps_identity;

    VolleyHelper mV;
    RoundImageView corps_icon;
    TextView tv_corps_nm;
    TextView captain_nickname;
    TextView corpsmem_num;
    TextView tv_announcement;
    RelativeLayout rl_announcement;
    RelativeLayout rl_corpsmem;
    HorizontalListView mHorizontalListView;
    /**
     * Replaced, not refilled, by each detail response; the adapter is rebuilt around the new list.
     */
    private List<player> mDatas = new ArrayList<>();
    private QuickAdapter<player> mAdapter;
    Button btn_startConversation;
    RelativeLayout rl_clearMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.corps_activity_corps);
    }

    @Override
    public void beforeInitView() {
        // Falls back to "1" and "10" when these preferences were never written.
        cust_id = SPUtil.get(this, "cust_id", "1");
        game_type = SPUtil.get(this, "game_type", "10");
        mV = VolleyHelper.getInstance(this);
        // The intent must carry extras with corps_id; a missing corps_id throws at the equals call
        // on the next line, and a missing corps_identity throws in afterInitView.
        corps_id = getIntent().getExtras().getString("corps_id");
        corps_identity = getIntent().getExtras().getString("corps_identity");
        // The fallback expression is evaluated even when corps_type is supplied. Example: stored
        // corps_id1 is "55" and corps_id is "55", so the type defaults to "10"; any other id gives
        // "20".
        corps_type = getIntent().getExtras().getString("corps_type", corps_id.equals(SPUtil.get(this, "corps_id1", "")) ? "10" : "20");
        if (BuildConfig.DEBUG)
            T.show(this,corps_id,2000);
        // The request is asynchronous; its handler writes to views looked up in initView, so those
        // lookups must have run before the response arrives.
        query_corps_detail(corps_id);
    }


    @Override
    public void initView() {
        rl_clearMsg = findView(this, R.id.rl_clearMsg);
        ll_back = findView(this, R.id.ll_back);
        ll_more = findView(this, R.id.ll_more);
        rl_topbar = findView(this, R.id.rl_topbar);
        rl_announcement = findView(this, R.id.rl_announcement);
        rl_corpsmem = findView(this, R.id.rl_corpsmem);
        corps_icon = findView(this, R.id.corps_icon);
        tv_corps_nm = findView(this, R.id.corps_nm);
        captain_nickname = findView(this, R.id.captain_nickname);
        corpsmem_num = findView(this, R.id.corpsmem_num);
        tv_announcement = findView(this, R.id.tv_announcement);
        mHorizontalListView = findView(this, R.id.horizontalLv_corpsmemlist);
        btn_startConversation = findView(this, R.id.btn_startConversation);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        changeTheme(game_type);

        // Uses the identity from the intent; the detail response may change this visibility later.
        if (corps_identity.equals("10")) {
            rl_announcement.setVisibility(View.VISIBLE);
        } else {
            rl_announcement.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindListener() {
        ll_more.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        btn_startConversation.setOnClickListener(this);
        rl_announcement.setOnClickListener(this);
        rl_corpsmem.setOnClickListener(this);
        rl_clearMsg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_startConversation:
                // corps_nm is null until the detail response has been handled, so an early tap
                // opens the chat without a title.
                RongIM.getInstance().startGroupChat(CorpsActivity.this, corps_id, corps_nm);
                break;
            case R.id.rl_clearMsg:
                // Clears local RongIM messages for the GROUP conversation keyed by corps_id after
                // confirmation; an error callback shows nothing.
                DialogHelper.showDialog(CorpsActivity.this, "提醒", "确定清除聊天记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, corps_id, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                T.simpleShow(CorpsActivity.this, "聊天记录清除成功！");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.ll_more: {
                // A new popup is built on every tap, configured by the current identity and game
                // type; the action labels it returns are compared below.
                final CorpsMorePopupwindow morePopupwindow = new CorpsMorePopupwindow(this, corps_identity, game_type);
                morePopupwindow.showPopupWindow(rl_topbar);
                morePopupwindow.setonClick(new CorpsMorePopupwindow.ICallBack() {
                    @Override
                    public void onClickButton(String action) {
                        // Every chosen action label is toasted before it is matched.
                        T.show(CorpsActivity.this, action, 2000);
                        if (action.equals("退出")) {
                            DialogHelper.showDialog(CorpsActivity.this, "提醒", "确认退出该战队？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The exit request's result comes back in onSuccess or
                                    // onFailed under QUERY_EXIT_CORPS, which finishes this screen.
                                    query_exit_corps(corps_id);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        if (action.equals("审批")) {
                            // Approval needs no confirmation and opens the administration screen
                            // for this corps id.
                            Intent it = new Intent(CorpsActivity.this, CorpsAdministrationActivity.class);
                            it.putExtra("corps_id", corps_id);
                            it.putExtra("title", "战队审批");
                            startActivity(it);
                        }
                        if (action.equals("解散")) {
                            DialogHelper.showDialog(CorpsActivity.this, "提醒", "确认解散该战队？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    query_dis_corps(corps_id);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }
            break;
            case R.id.rl_corpsmem: {
                // Passes the current identity and name; corps_nm is null if the detail response
                // has not arrived yet.
                Intent it = new Intent(this, ManageCorpsListActivity.class);
                it.putExtra("corps_id", corps_id);
                it.putExtra("corps_nm", corps_nm);
                it.putExtra("corps_identity", corps_identity);
                startActivity(it);
            }
            break;
            case R.id.rl_announcement: {
                Intent intent = new Intent(this, EditCorpsSignmentActivity.class);
                // Passes the signature text currently shown; the edited text is applied here when
                // a CorpsSignmentEvent arrives.
                intent.putExtra("signature", tv_announcement.getText().toString());
                intent.putExtra("corps_id", corps_id);
                intent.putExtra("title", "编辑战队签名");
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_CORPS_DETAIL) {
            if (BuildConfig.DEBUG)
                T.show(this, result.getResultData().toString(), 2000);
            // The result data is turned back into a JSON string and parsed as a list of detail
            // records; only the first record is used.
            List<CorpsRespCorpsDetail> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsDetail>>() {
            }.getType());
            if (list.isEmpty()) return; // no such corps (dissolved or not found): nothing to show
            corps_nm = list.get(0).getCorps_nm();
            // Corps name with the school name in parentheses on a second line, e.g. "Alpha" and
            // "North High" give "Alpha\n(North High)".
            tv_corps_nm.setText(corps_nm + "\n(" + list.get(0).getSchool_nm() + ")");
            ImageLoader.getInstance().displayImage(list.get(0).getCorps_icon(), corps_icon, AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
            corpsmem_num.setText(list.get(0).getAll_count());
            tv_announcement.setText(list.get(0).getRemark());
            // Clears the list held by the previous adapter before the field is pointed at the new
            // member list.
            if (mDatas != null)
                mDatas.clear();
            // The server flags override the intent's identity, checked in order: getIs_cap "Y"
            // gives "10", else getIs_admin "Y" gives "20", else getIs_yn "Y" gives "30"; if none
            // is "Y" the old identity stays. INVISIBLE keeps the row's space, unlike GONE in
            // afterInitView.
            if (list.get(0).getIs_cap().equals("Y")) {
                corps_identity = "10";
                rl_announcement.setVisibility(View.VISIBLE);
            } else if (list.get(0).getIs_admin().equals("Y")) {
                corps_identity = "20";
                rl_announcement.setVisibility(View.INVISIBLE);
            } else if (list.get(0).getIs_yn().equals("Y")){
                corps_identity = "30";
                rl_announcement.setVisibility(View.INVISIBLE);
            }
            //头像列表
            mDatas = list.get(0).getPlayer();
            // Each response builds a fresh adapter; every item binds only the member's icon URL.
            mAdapter = new QuickAdapter<player>(CorpsActivity.this, R.layout.school_item_corpslist, mDatas) {
                @Override
                protected void convert(BaseAdapterHelper helper, player item) {
                    helper.setImageUrl(R.id.riv_corps_icon, item.getCust_icon(), AppConfig.DEFAULT_IMG_INFO_LIST);

                }
            };
            mHorizontalListView.setAdapter(mAdapter);

        }

        if (reqcode == QUERY_EXIT_CORPS) {
            // The conversation removal result is ignored; cleanup and finish go ahead without
            // waiting for it.
            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, corps_id, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            // Removes corps_id1 when corps_type is "10", otherwise corps_id2, so the stored
            // membership for this corps is dropped.
            SPUtil.remove(this, corps_type.equals("10") ? "corps_id1" : "corps_id2");
            // Other screens listen for "refreshCorps"; this activity only re-queries on
            // "refreshCorpsList", so it does not reload before finishing.
            EventBus.getDefault().post(new NotifyEvent("refreshCorps"));
            finish();
        }
        // Dissolve success runs the same cleanup as exit: conversation removal, preference
        // removal, refresh event, finish.
        if (reqcode == QUERY_DIS_CORPS) {
            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, corps_id, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            SPUtil.remove(this, corps_type.equals("10") ? "corps_id1" : "corps_id2");
            EventBus.getDefault().post(new NotifyEvent("refreshCorps"));//刷新页面
            finish();
        }


    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        // A failed exit or dissolve shows the server description and still closes the screen; a
        // failed detail query has no branch, so the views stay unfilled.
        if (reqcode == QUERY_EXIT_CORPS) {
            T.simpleShow(this, result.getDescription().toString());
            finish();
        }
        if (reqcode == QUERY_DIS_CORPS) {
            T.simpleShow(this, result.getDescription().toString());
            finish();
        }


    }


    @Override
    public void onEventMainThread(com.solvario.doloer.event.NotifyEvent event) {
        // Messages "10" and "20" switch the top bar only; the game_type field is not updated, so
        // popups opened later still get the original value.
        if (event.getMsg().equals("10"))
            changeTheme("10");
        if (event.getMsg().equals("20"))
            changeTheme("20");
        // Re-fetches the details, rebuilding the header and avatar list through onSuccess.
        if (event.getMsg().equals("refreshCorpsList")) {
            query_corps_detail(corps_id);
        }

    }

    /**
     * Replaces the signature text with the event's message without a new request.
     */
    public void onEventMainThread(CorpsSignmentEvent event) {
        tv_announcement.setText(event.getMsg());
    }

    @Override
    public void onDestroyOpt() {

    }

    /**
     * Values other than "10" and "20" leave the top bar background unchanged.
     */
    void changeTheme(String game_type) {

        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    /**
     * With no network only a toast is shown; no request is sent, so no callback will follow.
     */
    private void query_corps_detail(String corps_id) {
        if (NetUtil.getNetworkState(CorpsActivity.this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(CorpsActivity.this, "无网络连接");
        } else {
            // Request parameters carry the customer id and corps id; the same pair is sent by the
            // exit and dissolve requests.
            Map<String, Object> params = BeanHelper.getReq(CorpsActivity.this, "cust_id", cust_id, "corps_id", corps_id);
            L.i("corpsPrams", params.toString());
            if (BuildConfig.DEBUG)
                T.show(CorpsActivity.this, params.toString(), 2000);
            mV.httpPost(QUERY_CORPS_DETAIL, Constant.web.getCorpsDetail, params, RespBase.class, this, true);
        }
    }

    /**
     * Same pattern as the detail query, posting to the exit endpoint under QUERY_EXIT_CORPS.
     */
    private void query_exit_corps(String corps_id) {
        if (NetUtil.getNetworkState(CorpsActivity.this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(CorpsActivity.this, "无网络连接");
        } else {
            Map<String, Object> params = BeanHelper.getReq(CorpsActivity.this, "cust_id", cust_id, "corps_id", corps_id);
            L.i("corpsPrams", params.toString());
            if (BuildConfig.DEBUG)
                T.show(CorpsActivity.this, params.toString(), 2000);
            mV.httpPost(QUERY_EXIT_CORPS, Constant.web.exitCorps, params, RespBase.class, this, true);
        }
    }

    /**
     * Same pattern, posting to the dissolve endpoint under QUERY_DIS_CORPS; success runs the same
     * cleanup as exit.
     */
    private void query_dis_corps(String corps_id) {
        if (NetUtil.getNetworkState(CorpsActivity.this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(CorpsActivity.this, "无网络连接");
        } else {
            Map<String, Object> params = BeanHelper.getReq(CorpsActivity.this, "cust_id", cust_id, "corps_id", corps_id);
            L.i("corpsPrams", params.toString());
            if (BuildConfig.DEBUG)
                T.show(CorpsActivity.this, params.toString(), 2000);
            mV.httpPost(QUERY_DIS_CORPS, Constant.web.disCorps, params, RespBase.class, this, true);
        }
    }
}

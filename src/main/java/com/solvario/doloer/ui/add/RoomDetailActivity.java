/*
 * Shows one room's details and member list, and lets the viewer act on the room. beforeInitView
 * reads the room id from the intent and the stored cust_id, then posts the room-info request. Each
 * request goes through VolleyHelper with its own request code, and onSuccess and onFailed branch
 * on that code. The room-info reply fills the header views, sets roomOwnerId, appends members to
 * mDatas and builds the list adapter; when the viewer is the owner, it also adds a swipe menu for
 * removing members. Clicks and dialog confirmations send the quit, reactivate or dissolve
 * requests; after leaving or dissolving, a NotifyEvent is posted, the RongIM group conversation is
 * removed and the screen finishes.
 */
package com.solvario.doloer.ui.add;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.core.util.DensityUtil;
import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.core.view.RoundImageView;
import com.core.view.swipelistview.SwipeMenu;
import com.core.view.swipelistview.SwipeMenuCreator;
import com.core.view.swipelistview.SwipeMenuItem;
import com.core.view.swipelistview.SwipeMenuListView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.AddLvRoomMemBean;
import com.solvario.doloer.bean.AddRespRoomMemList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.msg.PersonalDetailActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener and as the GsonCallback for every request it sends, so all
 * replies arrive in onSuccess or onFailed keyed by request code.
 */
public class RoomDetailActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener{
    TextView tv_gametype, tv_roomnm, tv_servernm, tv_signment, tv_action1, tv_action2, tv_memlistNum, tv_label;
    LinearLayout ll_back, ll_invite;
    RoundImageView riv_portrait;
    private QuickAdapter<AddLvRoomMemBean> mAdapter;
    SwipeMenuListView menulistView;
    RelativeLayout rl_topbar, rl_personal, rl_clearMsg;
    ToggleButton TogBtn_isMsg;

    /**
     * Request helper obtained in beforeInitView; every httpPost passes this activity as the
     * callback.
     */
    VolleyHelper mV;
    /**
     * room_id comes from the RoomId extra, and cust_id is the stored customer id. roomOwnerId
     * stays null until room info arrives, so owner checks in onClick are false before then.
     * quitType keeps the quit_type of the last quit call so onSuccess can tell a removal from
     * leaving.
     */
    String room_id,cust_id, roomOwnerId, quitType;

    /**
     * Request codes handed back in the callbacks; they must stay distinct because onSuccess and
     * onFailed branch on nothing else.
     */
    final int QUERY_ROOM_INFO = 0x100;
    final int QUERY_QUIT_ROOM = 0x101;
    final int QUERY_ROOM_REACTIVE = 0x102;
    final int QUERY_ROOM_DISSOLVE = 0x103;

    /**
     * Backing list of the member adapter; the room-info reply appends to it rather than replacing
     * it.
     */
    private List<AddLvRoomMemBean> mDatas = new ArrayList<AddLvRoomMemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_activity_room_detail);
    }

    @Override
    public void beforeInitView() {
        // Sends the first room-info request, so room_id must be read before it; the views are
        // filled later in onSuccess.
        mV = VolleyHelper.getInstance(this);
        room_id = getIntent().getStringExtra("RoomId");
        // Falls back to "11" when no cust_id is stored; every owner check compares this value with
        // roomOwnerId.
        cust_id = SPUtil.get(this, "cust_id", "11");
        queryRoomInfo();
    }

    @Override
    public void initView() {
        tv_label = findView(this,R.id.add_roomdetail_tv_label);
        tv_roomnm = findView(this,R.id.add_roomdetail_tv_roomnm);
        tv_servernm = findView(this,R.id.add_roomdetail_tv_servernm);
        tv_gametype = findView(this,R.id.add_roomdetail_tv_gametype);
        tv_signment = findView(this,R.id.add_roomdetail_tv_signment);
        tv_memlistNum= findView(this,R.id.tv_memlistNum);
        tv_action1 = findView(this,R.id.add_roomdetail_tv_action1);
        tv_action2 = findView(this,R.id.add_roomdetail_tv_action2);
        riv_portrait = findView(this,R.id.add_roomdetail_riv_portrait);
        ll_back = findView(this,R.id.add_roomdetail_ll_back);
        ll_invite = findView(this,R.id.add_roomdetail_ll_invite);
        rl_clearMsg = findView(this,R.id.rl_clearMsg);
        TogBtn_isMsg = findView(this,R.id.TogBtn_isMsg);
        menulistView = findView(this,R.id.add_roomdetail_lv_roomMemList);
        rl_topbar = findView(this,R.id.rl_topbar);
        rl_personal = findView(this,R.id.rl_personal);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // Applies the background pair for the stored game_type, "20" when none is stored;
        // onEventMainThread reapplies it when a NotifyEvent carries "10" or "20".
        changeTheme(SPUtil.get(this, "game_type", "20"));
    }

    @Override
    public void bindListener() {
        tv_action1.setOnClickListener(this);
        tv_action2.setOnClickListener(this);
        ll_invite.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        rl_clearMsg.setOnClickListener(this);
        TogBtn_isMsg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each action that changes the room first asks for confirmation through DialogHelper; the
        // negative button only dismisses the dialog.
        switch (v.getId()) {
            case R.id.add_roomdetail_ll_back:
                finish();
                break;
            case R.id.rl_clearMsg:
                DialogHelper.showDialog(RoomDetailActivity.this, "提醒", "确定清除聊天记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears local messages of the GROUP conversation whose target id is the
                        // room id; only success is reported with a toast.
                        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, room_id, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                T.simpleShow(RoomDetailActivity.this, "聊天记录清除成功！");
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
            // The first action button is shown only to the owner of a room whose is_time is Y. The
            // ownership check is repeated here, so taps by anyone else do nothing.
            case R.id.add_roomdetail_tv_action1:
                //重新招募
                if (cust_id.equals(roomOwnerId)) {
                    DialogHelper.showDialog(RoomDetailActivity.this, "提醒", "确定重新招募队员吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queryRoomReactive();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            // The label set in the room-info reply picks the action: the owner with the dissolve
            // label dissolves the room, and a member with the quit label leaves. If the label and
            // ownership disagree, nothing happens.
            case R.id.add_roomdetail_tv_action2:
                //解散房间 房主解散
                if (tv_action2.getText().toString().equals("解散") && cust_id.equals(roomOwnerId)) {
                    DialogHelper.showDialog(RoomDetailActivity.this, "提醒", "确定解散房间吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queryDisRoom();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    //队员退出
                } else if (tv_action2.getText().toString().equals("退出") && !cust_id.equals(roomOwnerId)) {
                    DialogHelper.showDialog(RoomDetailActivity.this, "提醒", "确定退出房间吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A member leaving sends their own cust_id with quit_type "10", so
                            // onSuccess takes the leave path and closes the screen.
                            queryDeleteRoomMem(cust_id, room_id, "10");
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only the message texts "10" and "20" change the theme; any other message is ignored
        // here.
        if (event.getMsg().equals("10")) {
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            changeTheme("20");
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        // Each branch tests one request code; since the codes differ, exactly one branch runs per
        // reply.
        if (reqcode == QUERY_ROOM_DISSOLVE) {
            T.show(this, result.getDescription().toString(), 2000);
            // Posts dissolveMyRoom to EventBus subscribers, then drops the local group
            // conversation and finishes.
            EventBus.getDefault().post(new NotifyEvent("dissolveMyRoom"));
            remove_conversation(room_id);
            finish();
        }
        if (reqcode == QUERY_ROOM_REACTIVE) {
            T.show(this, result.getDescription().toString(), 2000);
        }
        if (reqcode == QUERY_QUIT_ROOM) {
            T.show(this, result.getDescription().toString(), 2000);
            if ("20".equals(quitType)) { // the owner removed a member: stay, reload the members
                // Cleared first because the room-info branch appends members to mDatas; without
                // this, each member would appear twice after the reload.
                mDatas.clear();
                queryRoomInfo();
                return;
            }
            // Leaving on one's own: notifies subscribers with updateMyRoom, removes the
            // conversation and closes the screen.
            EventBus.getDefault().post(new NotifyEvent("updateMyRoom"));
            remove_conversation(room_id);
            finish();
        }
        if (reqcode == QUERY_ROOM_INFO) {
            T.show(this, result.getDescription().toString(), 2000);
            // The result data is parsed as a list of rooms, but only element 0 is read, so the
            // reply must hold at least one room.
            List<AddRespRoomMemList> roomList = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<AddRespRoomMemList>>() {}.getType());
            L.i("QUERY_ROOM_INFO", result.getResultData().toString());
            // Copies each player into an AddLvRoomMemBean. The player with is_captain Y supplies
            // the header portrait and roomOwnerId, and with several captains the last one wins. A
            // captain must be present on the first load because roomOwnerId.equals is called
            // below.
            int list_length = roomList.get(0).getPlayerInfo().size();
            for(int i = 0;i < list_length; i ++){
                if (roomList.get(0).getPlayerInfo().get(i).is_captain.equals("Y")) {
                    ImageLoader.getInstance().displayImage(roomList.get(0).getPlayerInfo().get(i).player_icon, riv_portrait, AppConfig.DEFAULT_IMG_OPTIONS_LIST);
                    roomOwnerId = roomList.get(0).getPlayerInfo().get(i).player_cust_id;
                }
                AddLvRoomMemBean roomBean = new AddLvRoomMemBean(roomList.get(0).getPlayerInfo().get(i).nick_nm, roomList.get(0).getPlayerInfo().get(i).part_nick_nm, roomList.get(0).getPlayerInfo().get(i).player_zdl,
                        roomList.get(0).getPlayerInfo().get(i).is_captain, roomList.get(0).getPlayerInfo().get(i).player_cust_id, roomList.get(0).getPlayerInfo().get(i).player_icon,
                        roomList.get(0).getPlayerInfo().get(i).player_sex, roomList.get(0).getPlayerInfo().get(i).player_server_id, roomList.get(0).getPlayerInfo().get(i).player_server_nm, roomList.get(0).getPlayerInfo().get(i).signature);
                mDatas.add(roomBean);
            }
            tv_label.setText(roomList.get(0).getRoom_nm() + "的房间");
            tv_roomnm.setText(roomList.get(0).getRoom_nm() + "的房间");
            // Trace: is_time Y for the owner shows the button; is_time N or a non-owner hides it;
            // any other is_time for the owner leaves visibility unchanged.
            if (!roomList.get(0).getIs_time().equals("N") && roomOwnerId.equals(cust_id)) {
                if(roomList.get(0).getIs_time().equals("Y") && roomOwnerId.equals(cust_id))
                tv_action1.setVisibility(View.VISIBLE);
            }else {
                tv_action1.setVisibility(View.GONE);
            }
            tv_servernm.setText("服务器:" + roomList.get(0).getGame_server_nm());
            // game_model 10, 20 and 30 map to labels, and 20 depends on game_type: 10 gives 天梯赛,
            // any other type gives 排位赛. Another model leaves tempGameMode null, which concatenates
            // as the text null.
            String tempGameMode = null;
            if(roomList.get(0).getGame_type().equals("10")) {
                if (roomList.get(0).getGame_model().equals("10")) {
                    tempGameMode = "匹配赛";
                }
                if (roomList.get(0).getGame_model().equals("20")) {
                    tempGameMode = "天梯赛";
                }
                if (roomList.get(0).getGame_model().equals("30")) {
                    tempGameMode = "其他";
                }
            } else {
                if (roomList.get(0).getGame_model().equals("10")) {
                    tempGameMode = "匹配赛";
                }
                if (roomList.get(0).getGame_model().equals("20")) {
                    tempGameMode = "排位赛";
                }
                if (roomList.get(0).getGame_model().equals("30")) {
                    tempGameMode = "其他";
                }
            }
            tv_gametype.setText("游戏类型:" + tempGameMode);
            tv_signment.setText(roomList.get(0).getRemark());
            // Count comes from the playerInfo size; for example, three players show 3人.
            tv_memlistNum.setText(roomList.get(0).getPlayerInfo().size()+"人");
            // This label is the text onClick compares against to choose between dissolving and
            // quitting.
            if (roomOwnerId.equals(cust_id)) {
                tv_action2.setText("解散");
            } else if(!roomOwnerId.equals(cust_id)){
                tv_action2.setText("退出");
            }
            // A new adapter is built over the same mDatas on each info reply, so the list shows
            // whatever mDatas holds at that moment.
            mAdapter = new QuickAdapter<AddLvRoomMemBean>(this, R.layout.add_item_roommemlist, mDatas) {
                @Override
                protected void convert(BaseAdapterHelper helper, final AddLvRoomMemBean item) {
                    // Sex 10 picks the boy icon and 20 the girl icon; other values set no icon
                    // here.
                    if (item.getPlayer_sex().equals("10")) {
                        helper.setImageResource(R.id.roommemlist_item_iv_sex, R.drawable.login_icon_boy);
                    } else if(item.getPlayer_sex().equals("20")) {
                        helper.setImageResource(R.id.roommemlist_item_iv_sex, R.drawable.login_icon_girl);
                    }
                    if (item.getIs_captain().equals("Y")) {
                        helper.setText(R.id.roommemlist_item_tv_roomowner, "房主");
                    } else {
                        helper.setText(R.id.roommemlist_item_tv_roomowner, "");
                    }
                    helper.setText(R.id.roommemlist_item_tv_servernm, item.getPlayer_server_nm());
                    helper.setText(R.id.roommemlist_item_tv_nickname, item.getNick_nm());
                    helper.setText(R.id.roommemlist_item_tv_zdl, "战斗力:" + item.getPlayer_zdl());
                    helper.setText(R.id.roommemlist_item_tv_signment, item.getSignature());
                    helper.setImageUrl(R.id.roommemlist_item_riv_portrait, item.getPlayer_icon(), AppConfig.DEFAULT_IMG_OPTIONS_LIST);
                    // Tapping a row opens PersonalDetailActivity with that member's cust_id.
                    helper.setOnClickListener(R.id.roommemlist_item_rl_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RoomDetailActivity.this, PersonalDetailActivity.class);
                            intent.putExtra("cust_id", item.getPlayer_cust_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            menulistView.setAdapter(mAdapter);
            //房主才能移除队员
            if (roomOwnerId.equals(cust_id)) {
                // The menu has one red item 90dp wide with the title 移除, so index 0 is the only
                // case handled below.
                SwipeMenuCreator creator = new SwipeMenuCreator() {

                    @Override
                    public void create(SwipeMenu menu) {
                        SwipeMenuItem openItem = new SwipeMenuItem(
                                RoomDetailActivity.this);
                        // open item background
                        openItem.setBackground(new ColorDrawable(Color.rgb(
                                0xff, 0x00, 0x00)));
                        // set item width
                        openItem.setWidth(DensityUtil.dip2px(RoomDetailActivity.this, 90));
                        // set item title
                        openItem.setTitle("移除");
                        // set item title fontsize
                        openItem.setTitleSize(18);
                        // set item title font color
                        openItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(openItem);
                    }
                };
                menulistView.setMenuCreator(creator);
                menulistView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // position indexes the adapter data; the viewer's own row is skipped, so
                        // the owner cannot remove themselves.
                        final AddLvRoomMemBean item = mAdapter.getItem(position);
                        if (!item.player_cust_id.equals(cust_id)){
                            switch (index) {
                                case 0:
                                    DialogHelper.showDialog(RoomDetailActivity.this, "提醒", "确定将" + item.getPart_nick_nm() + "从房间中移除吗？", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // quit_type 20 marks a removal by the owner; onSuccess
                                            // then stays on this screen and reloads the members.
                                            queryDeleteRoomMem(item.player_cust_id, room_id, "20");
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        // Each failure only shows the server description; no field or view changes, whatever the
        // request.
        if (reqcode == QUERY_ROOM_INFO) {
            T.show(this, result.getDescription().toString(), 2000);
        }
        if(reqcode == QUERY_QUIT_ROOM) {
            T.show(this, result.getDescription().toString(), 2000);
        }
        if(reqcode == QUERY_ROOM_DISSOLVE) {
            T.show(this, result.getDescription().toString(), 2000);
        }
        if(reqcode == QUERY_ROOM_REACTIVE) {
            T.show(this, result.getDescription().toString(), 2000);
        }
    }

    @Override
    public void onDestroyOpt() {

    }

    /**
     * quitType is set before the network check, so it holds the last type requested even when no
     * request is sent.
     */
    void queryDeleteRoomMem(String player_cust_id, String room_id, String quit_type){
        quitType = quit_type;
        // The four request methods share this shape: with no network, or an empty room_id, they
        // show a toast; otherwise they post with this activity as the callback.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(RoomDetailActivity.this, "无网络连接");
        } else {
            // cust_id here is the member being removed; it is the viewer's own id when leaving.
            Map<String, Object> params = BeanHelper.getReq(RoomDetailActivity.this,
                    "cust_id", player_cust_id,
                    "room_id", room_id,
                    "quit_type", quit_type);
            if (StringUtil.isEmpty(room_id)) {
                T.show(this, "room_id为空"+room_id, 2000);
            } else {
                mV.httpPost(QUERY_QUIT_ROOM, Constant.web.quitRoom, params, RespBase.class, this, true);
            }
        }
    }

    /**
     * Called at startup and after a member is removed; only room_id is sent.
     */
    void queryRoomInfo(){
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(RoomDetailActivity.this, "无网络连接");
        } else {
            Map<String, Object> params = BeanHelper.getReq(RoomDetailActivity.this,
                    "room_id", room_id);
            if (StringUtil.isEmpty(room_id)) {
                T.show(this, "room_id为空"+room_id, 2000);
            } else {
                mV.httpPost(QUERY_ROOM_INFO, Constant.web.getRoomInfo, params, RespBase.class, this, true);
            }
        }
    }

    /**
     * Sent only after the owner confirms in onClick; on success, only the server description is
     * shown.
     */
    void queryRoomReactive(){
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(RoomDetailActivity.this, "无网络连接");
        } else {
            Map<String, Object> params = BeanHelper.getReq(RoomDetailActivity.this,
                    "room_id", room_id);
            if (StringUtil.isEmpty(room_id)) {
                T.show(this, "room_id为空"+room_id, 2000);
            } else {
                mV.httpPost(QUERY_ROOM_REACTIVE, Constant.web.reactiveRoom, params, RespBase.class, this, true);
            }
        }
    }
    /**
     * Sends the viewer's own cust_id with the room; the caller has already checked that the viewer
     * owns it.
     */
    void queryDisRoom(){
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(RoomDetailActivity.this, "无网络连接");
        } else {
            Map<String, Object> params = BeanHelper.getReq(RoomDetailActivity.this,
                    "cust_id", cust_id,
                    "room_id", room_id);
            if (StringUtil.isEmpty(room_id)) {
                T.show(this, "room_id为空"+room_id, 2000);
            } else {
                mV.httpPost(QUERY_ROOM_DISSOLVE, Constant.web.DissolveRoom, params, RespBase.class, this, true);
            }
        }
    }

    /**
     * Values other than "10" or "20" leave both backgrounds unchanged.
     */
    void changeTheme(String game_type) {
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
            rl_personal.setBackgroundResource(R.drawable.main_bg_midbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
            rl_personal.setBackgroundResource(R.drawable.main_bg_midbar_lol);
        }
    }

    /**
     * Removes the GROUP conversation for the room from the IM client; both callbacks are empty, so
     * the outcome is not shown to the user.
     */
    void remove_conversation(String room_id){
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, room_id, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}

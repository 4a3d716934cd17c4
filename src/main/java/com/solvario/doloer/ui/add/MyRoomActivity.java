/*
 * Fetches the user's rooms from the server and lists them, with each row opening a group chat for
 * that room. query_room_list posts the stored cust_id; onSuccess refills mDatas from the JSON
 * reply and builds a new adapter over it. The query runs from beforeInitView and again on
 * updateMyRoom or dissolveMyRoom events, while theme events repaint the top bar.
 */
package com.solvario.doloer.ui.add;

import com.solvario.doloer.base.Constant;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.util.JsonUtil;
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
import com.solvario.doloer.bean.AddRespRoomList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的房间activity
 */
public class MyRoomActivity extends BaseCompatActivity implements GsonCallback<RespBase>,View.OnClickListener{
    LinearLayout ll_back;
    ListView lv_myroomlist;

    VolleyHelper mV;
    /**
     * Request code checked in both callbacks so only the room-list reply is handled.
     */
    final int QUERY_ROOM_LIST = 0x100;
    private QuickAdapter<AddRespRoomList> mAdapter;
    /**
     * Backing list handed to the adapter; onSuccess clears and refills it in place rather than
     * replacing it.
     */
    private List<AddRespRoomList> mDatas = new ArrayList<>();

    //主题背景
    RelativeLayout rl_topbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_activity_my_room);
    }

    @Override
    public void beforeInitView() {
        // query_room_list posts through this helper, so the assignment has to come before that
        // call.
        mV = VolleyHelper.getInstance(this);
        //查询房间列表
        query_room_list();
    }

    @Override
    public void initView() {
        ll_back= findView(this, R.id.add_myroom_ll_back);
        lv_myroomlist= findView(this,R.id.add_myroom_lv_myroomlist);
        rl_topbar= findView(this,R.id.rl_topbar);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        changeTheme(SPUtil.get(this, "game_type", "20"));
    }

    @Override
    public void bindListener() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.add_myroom_ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_ROOM_LIST) {
            // Clearing first keeps a repeated query from appending duplicates of the previous
            // rows.
            if (mDatas != null) {
                mDatas.clear();
            }
            String resultData = result.getResultData().toString();
            // The raw resultData is shown as a toast as well as logged.
            T.show(MyRoomActivity.this, resultData, 2 * 1000);
            L.i("QUERY_ROOM_LIST_result", resultData);
            // resultData is parsed as a JSON array; an empty array leaves mDatas empty and the
            // list blank.
            List<AddRespRoomList> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<AddRespRoomList>>() {
            }.getType());
            int length = list.size();
            for (int i = 0; i < length; i++) {
                mDatas.add(list.get(i));
            }
            // A new adapter is created on each successful reply and set on the list view, taking
            // the place of the previous one.
            mAdapter = new QuickAdapter<AddRespRoomList>(this, R.layout.add_item_roomlist, mDatas) {
                @Override
                protected void convert(BaseAdapterHelper helper, final AddRespRoomList item) {
                    // Rows whose game_type is neither "10" nor "20" get no icon set by this code.
                    if (item.getGame_type().equals("10")) {
                        helper.setImageResource(R.id.roomlist_item_iv_gametype, R.drawable.doloer_ic_item_dota);
                    } else if (item.getGame_type().equals("20")) {
                        helper.setImageResource(R.id.roomlist_item_iv_gametype, R.drawable.doloer_ic_item_lol);
                    }
                    helper.setText(R.id.roomlist_item_tv_roomnm, item.getRoom_nm());
                    helper.setImageUrl(R.id.roomlist_item_riv_portrait, item.getRoom_icon(), AppConfig.DEFAULT_IMG_OPTIONS_LIST);
                    helper.setOnClickListener(R.id.roomlist_item_rl_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // item is final so this listener can capture it; tapping opens a
                            // RongIM group chat keyed by room id and titled with the room name
                            // plus a suffix.
                            RongIM.getInstance().startGroupChat(MyRoomActivity.this, item.getRoom_id(), item.getRoom_nm() + "的房间");
                        }
                    });
                }
            };
            lv_myroomlist.setAdapter(mAdapter);
        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        if (reqcode == QUERY_ROOM_LIST) {
            // Failure shows resultData, not the description that the create screen shows.
            T.show(MyRoomActivity.this, result.getResultData().toString(), 2 * 1000);
        }

    }

    @Override
    public void onDestroyOpt() {

    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        if(event.getMsg().equals("10")){
            changeTheme("10");
        }
        if(event.getMsg().equals("20")){
            changeTheme("20");
        }
        // Both room-change events simply rerun the full list query.
        if(event.getMsg().equals("updateMyRoom")){
            query_room_list();
        }
        if(event.getMsg().equals("dissolveMyRoom")){
            query_room_list();
        }
    }

    void changeTheme(String game_type){
        if(game_type.equals("10")){
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if(game_type.equals("20")){
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    /**
     * 查询房间列表
     */
    void query_room_list() {
        // When offline, only a toast is shown and the current list stays as it was.
        if (NetUtil.getNetworkState(MyRoomActivity.this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(MyRoomActivity.this, "无网络连接");
        } else {
            // cust_id falls back to "11" when unset, so a request is still sent; the empty check
            // below only stops an empty stored value.
            String cust_id = SPUtil.get(this, "cust_id", "11");
            Map<String, Object> params = BeanHelper.getReq(
                    this, "cust_id", cust_id
            );
            if (StringUtil.isEmpty(cust_id)) {
                T.show(MyRoomActivity.this, "cust_id为空" + cust_id, 2 * 1000);
            } else {
                mV.httpPost(QUERY_ROOM_LIST, Constant.web.getMyRoomList, params, RespBase.class, MyRoomActivity.this, true);
            }
        }
    }
    
}

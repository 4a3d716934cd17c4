/*
 * Collects a game mode, a player count and a short note, then posts them with the user's stored
 * identity to the room-creation endpoint. Dialogs fill the mode and count labels, and the request
 * is built by reading those same labels back, so the TextViews double as form state. The network
 * check, checkData and both stored ids must pass before the post. onSuccess then broadcasts a
 * createRoom event, registers a group-info provider for the new room with RongIM and closes the
 * screen. Stored game_type picks both the game icon and the top bar background, and later theme
 * events repaint the bar.
 */
package com.solvario.doloer.ui.add;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.AddRespCreateRoom;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.List;
import java.util.Map;

/**
 * 创建房间activity
 */
public class CreateRoomActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
    RelativeLayout rl_gamemode;
    RelativeLayout rl_attendants;
    TextView tv_gamemode;
    TextView tv_attendants;
    LinearLayout ll_create;

    /**
     * Shared request helper obtained in beforeInitView; the create click posts through it, so it
     * must be set before that.
     */
    VolleyHelper mV;
    /**
     * Request code passed with the post and checked in both callbacks, so replies carrying other
     * codes are ignored here.
     */
    final int QUERY_CREATE_ROOM = 0x10;

    EditText et_signment;
    TextView tv_wordsnum;
    /**
     * Used only as the denominator of the counter label; for example, 12 typed characters show as
     * 12/50.
     */
    int MAX_LENGTH = 50;

    RoundImageView riv_portrait;
    TextView tv_nickname;
    TextView tv_schoolnm;
    TextView tv_gameserver;
    ImageView iv_gametype;

    //主题背景
    RelativeLayout rl_topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_activity_create_room);
    }

    @Override
    public void beforeInitView() {
        mV = VolleyHelper.getInstance(this);
    }

    @Override
    public void initView() {
        rl_gamemode= findView(this,R.id.create_room_rl_gamemode);
        rl_attendants= findView(this,R.id.create_room_rl_attendants);

        tv_gamemode= findView(this, R.id.create_room_tv_gamemode);
        tv_attendants= findView(this, R.id.create_room_tv_attendants);

        ll_create= findView(this, R.id.create_room_ll_create);

        et_signment= findView(this,R.id.create_room_et_signment);
        tv_wordsnum= findView(this,R.id.create_room_tv_wordsnum);

        riv_portrait= findView(this,R.id.create_room_riv_portrait);
        tv_nickname= findView(this,R.id.create_room_tv_nickname);
        tv_schoolnm= findView(this,R.id.create_room_tv_schoolnm);
        iv_gametype= findView(this,R.id.create_room_iv_gametype) ;
        tv_gameserver= findView(this,R.id.create_room_tv_gameserver);

        rl_topbar= findView(this,R.id.rl_topbar);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // Profile labels come from shared preferences, with placeholder text when a key is
        // missing; an absent game_server leaves that label blank.
        tv_nickname.setText(SPUtil.get(this, "nick_nm", "我的昵称"));
        tv_schoolnm.setText(SPUtil.get(this,"school_nm","我的学校"));
        tv_gameserver.setText(SPUtil.get(this,"game_server",""));

        // game_type is read twice; with no stored value it defaults to "10", so the first icon is
        // shown. Any value other than "10" or "20" leaves the icon as the layout set it.
        if(SPUtil.get(this, "game_type", "10").equals("10")){//DOTA
            iv_gametype.setImageResource(R.drawable.doloer_ic_item_dota);
        }else if(SPUtil.get(this, "game_type", "10").equals("20")){//LOL
            iv_gametype.setImageResource(R.drawable.doloer_ic_item_lol);
        }
        // "000" is the fallback here, so the portrait is loaded only when cust_icon holds some
        // other value; otherwise the layout's default image stays.
        if(!SPUtil.get(this, "cust_icon", "000").equals("000")){
            ImageLoader.getInstance().displayImage(SPUtil.get(this, "cust_icon", "10"),
                    riv_portrait, AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
        }
        et_signment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence content, int i, int i1, int i2) {
                // Recounts the whole field on every change instead of using the callback's
                // offsets, so pasted or deleted spans are counted correctly.
                tv_wordsnum.setText(et_signment.getText().toString().length()+"/"+MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // changeTheme touches rl_topbar, so it can only run once initView has assigned it.
        changeTheme(SPUtil.get(this, "game_type", "20"));
    }

    @Override
    public void bindListener() {
        rl_gamemode.setOnClickListener(this);
        rl_attendants.setOnClickListener(this);
        ll_create.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.create_room_rl_gamemode:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("选择游戏模式");
                // The chosen label itself is what the create click later maps to a mode code, so
                // these strings must match the ones compared there.
                final String[] gameModes = {"匹配赛", "排位赛", "其他"};
                builder.setItems(gameModes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_gamemode.setText(gameModes[which]);
                    }
                });
                builder.show();
                break;
            case R.id.create_room_rl_attendants:
                NumberPicker mPicker;
                AlertDialog mAlertDialog;
                mPicker = new NumberPicker(this);
                mPicker.setMinValue(2);
                mPicker.setMaxValue(10);
                // Blocking descendant focus keeps the picker's inner text field from taking
                // keyboard input, so values come only from scrolling.
                mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The label updates live as the wheel turns, before the dialog is confirmed, so
                // dismissing the dialog still keeps the last scrolled value.
                mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        tv_attendants.setText(String.valueOf(newVal));
                    }
                });

                mAlertDialog = new AlertDialog.Builder(this)
                        .setTitle("选择房间人数").setView(mPicker)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming without scrolling fires no change event, so the label
                                // is still empty; it is then set to the picker's minimum, 2.
                                if (tv_attendants.getText().toString().equals("")){
                                    tv_attendants.setText("2");
                                }
                            }
                        }).create();
                mAlertDialog.show();
                break;
            case R.id.create_room_ll_create:
                // The network check comes first, so with no connection neither form validation nor
                // any request happens.
                if (NetUtil.getNetworkState(CreateRoomActivity.this) == NetUtil.NETWORK_NONE) {
                    T.simpleShow(CreateRoomActivity.this, "无网络连接");
                } else {
                    if(checkData()){
                        String gamemode;
                        // Maps the mode label to a code: the first option gives "10", the second
                        // "20", and anything else, including the third option, "30".
                        if(tv_gamemode.getText().toString().equals("匹配赛")){
                            gamemode="10";
                        }else if(tv_gamemode.getText().toString().equals("排位赛")){
                            gamemode="20";
                        }else{
                            gamemode="30";
                        }
                        // "SB" is the fallback when an id is not stored, and is tested below to
                        // refuse creation.
                        String cust_id=SPUtil.get(this,"cust_id","SB");
                        String part_id=SPUtil.get(this,"part_id","SB");
                        // Parameters go to BeanHelper.getReq as alternating key and value
                        // arguments; begin_date is the current time formatted as yyyy-MM-dd
                        // HH:mm:ss and limit_cust is the picker label text.
                        Map<String, Object> params = BeanHelper.getReq(CreateRoomActivity.this,
                                "cust_id", cust_id,
                                "begin_date", StringUtil.getDataTime("yyyy-MM-dd HH:mm:ss"),
                                "part_id",part_id,
                                "game_model",gamemode,
                                "limit_cust",tv_attendants.getText().toString(),
                                "remark",et_signment.getText().toString()
                        );
                        L.i("cr_params", params.toString());
                        // An empty stored cust_id only shows a toast; one that is not stored at
                        // all falls back to "SB" and is caught by the next check instead.
                        if (StringUtil.isEmpty(cust_id)) {
                            T.show(CreateRoomActivity.this, "cust_id为空" + cust_id, 2 * 1000);
                        } else {
                            if (cust_id.equals("SB") || part_id.equals("SB")) {
                                T.simpleShow(this, "不支持创建房间！");
                            } else {
                                // The reply arrives in onSuccess or onFailed with
                                // QUERY_CREATE_ROOM as reqcode.
                                mV.httpPost(QUERY_CREATE_ROOM, Constant.web.createRoom, params, RespBase.class, this, true);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //检查创建房间表单
    private boolean checkData(){
        // Checks the fields in order and toasts only the first empty one, returning true only when
        // mode, count and note are all filled.
        boolean isRight=false;
        if(tv_gamemode.getText().toString().equals("")){
            T.simpleShow(CreateRoomActivity.this,"请选择游戏模式");
        }else if(tv_attendants.getText().toString().equals("")){
            T.simpleShow(CreateRoomActivity.this,"请选择房间人数");
        }else if(et_signment.getText().toString().equals("")){
            T.simpleShow(CreateRoomActivity.this,"请写点什么吧");
        }else{
            isRight=true;
        }
        return isRight;
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_CREATE_ROOM) {
            T.show(this, result.getDescription().toString(), 2 * 1000);
            L.i("cr_resultdata", result.getResultData().toString());
            // resultData is parsed as a JSON array of rooms; only its first element is used, as
            // the new room.
            final List<AddRespCreateRoom> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<AddRespCreateRoom>>() {
            }.getType());
            if (BuildConfig.DEBUG)
                T.show(this, "Room_ID:" + list.get(0).room_id, 2 * 1000);
            // Posts on the default EventBus so subscribed screens learn that a room was created.
            EventBus.getDefault().post(new NotifyEvent("createRoom"));

            //RongYun SetProfile Group ,Call
            RongIM.setGroupInfoProvider(
                    new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String groupId) {
                            if (!list.get(0).room_id.equals(groupId)) return null; // only this room is known here
                            // For that id the group is named after the stored nickname plus a
                            // suffix, with the stored icon as its portrait URI; preferences are
                            // read on each lookup, not at registration.
                            return new Group(list.get(0).room_id, SPUtil.get(CreateRoomActivity.this, "nick_nm", "我")+"的房间", Uri.parse(SPUtil.get(CreateRoomActivity.this,"cust_icon","")));
                        }
                    }
                    , true
            );
            // The screen closes only on success; on failure it stays open so the form can be sent
            // again.
            finish();
        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        if (reqcode == QUERY_CREATE_ROOM) {
            // Failure shows the server's description and leaves the form as filled.
            T.simpleShow(this, result.getDescription().toString());
            L.i("cr_resultdata", result.getResultData().toString());
        }
    }

    @Override
    public void onDestroyOpt() {

    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only theme messages "10" and "20" are handled; any other event message is ignored here.
        if(event.getMsg().equals("10")){
            changeTheme("10");
        }
        if(event.getMsg().equals("20")){
            changeTheme("20");
        }
    }

    /**
     * Values other than "10" and "20" leave the current background unchanged.
     */
    void changeTheme(String game_type){
        if(game_type.equals("10")){
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if(game_type.equals("20")){
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }
}

/*
 * Offers a menu of room actions: creating a room, opening the user's room list, two options that
 * only show a toast, and closing. Views are looked up in initView and wired in bindListener, so
 * onClick depends on both having run.
 */
package com.solvario.doloer.ui.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;

/**
 * 新增activity
 */
public class AddActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
    /**
     * Held so the toast calls can pass a Context; it refers to this same activity instance.
     */
    private Context mContext = AddActivity.this;

    RelativeLayout rl_background;
    RelativeLayout rl_create_room;
    RelativeLayout rl_realtime_team;
    RelativeLayout rl_book_randomly;
    RelativeLayout rl_my_room;
    ImageButton imbtn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_activity_add);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        rl_create_room= findView(AddActivity.this, R.id.add_activity_rl_create_room);
        rl_realtime_team= findView(AddActivity.this, R.id.add_activity_rl_realtime_team);
        rl_book_randomly= findView(AddActivity.this, R.id.add_activity_rl_book_randomly);
        rl_my_room= findView(AddActivity.this,R.id.add_activity_rl_my_room);
        imbtn_close= findView(AddActivity.this, R.id.add_activity_imbtn_close);
        rl_background= findView(AddActivity.this, R.id.add_activity_rl_background);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {

    }

    @Override
    public void bindListener() {
        rl_create_room.setOnClickListener(AddActivity.this);
        rl_realtime_team.setOnClickListener(AddActivity.this);
        rl_book_randomly.setOnClickListener(AddActivity.this);
        rl_my_room.setOnClickListener(AddActivity.this);
        imbtn_close.setOnClickListener(AddActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Creating a room opens CreateRoomActivity and finishes this menu, so leaving the new
            // screen does not come back here.
            case R.id.add_activity_rl_create_room:
                T.show(AddActivity.this, "创建房间", 2 * 1000);
                Intent intent = new Intent(AddActivity.this,CreateRoomActivity.class);
                startActivity(intent);
                finish();
                break;
            // This option and the next only show a toast; they start no screen.
            case R.id.add_activity_rl_realtime_team:
                T.show(mContext, "实时组队", 2 * 1000);
                break;
            case R.id.add_activity_rl_book_randomly:
                T.show(mContext, "随机预定", 2 * 1000);
                break;
            // Unlike creating a room, this keeps the menu open, so pressing back from the room
            // list returns here.
            case R.id.add_activity_rl_my_room:
                T.show(mContext, "我的房间", 2 * 1000);
                Intent intent2 = new Intent(AddActivity.this,MyRoomActivity.class);
                startActivity(intent2);
                break;
            // Closing just finishes the activity; nothing is saved or sent.
            case R.id.add_activity_imbtn_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * This screen sends no request of its own, so neither callback has anything to handle.
     */
    @Override
    public void onSuccess(int reqcode, RespBase result) {

    }

    @Override
    public void onFailed(int reqcode, RespBase result) {

    }

    @Override
    public void onDestroyOpt() {

    }
}

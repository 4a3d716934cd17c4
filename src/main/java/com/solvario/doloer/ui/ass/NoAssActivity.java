/*
 * Shows a screen with only a back button and a top bar themed from the game_type preference. It
 * sends no requests, so its GsonCallback methods are empty. After start, NotifyEvent messages "10"
 * and "20" re-theme the top bar.
 */
package com.solvario.doloer.ui.ass;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.util.SPUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;

public class NoAssActivity extends BaseCompatActivity implements GsonCallback<RespBase>,View.OnClickListener {
	String game_type;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.ass_activity_no_ass);
	}

	@Override
	public void beforeInitView() {
		// Uses "10" when no game_type was saved.
		game_type = SPUtil.get(this,"game_type","10");
	}

	@Override
	public void initView() {
		ll_back = findView(this,R.id.ll_back);
		rl_topbar = findView(this,R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
		
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back button only closes this screen.
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onEventMainThread(NotifyEvent event) {

		// The same codes as the game_type preference. The field itself is not updated, so only the
		// bar's background changes.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");

		}

	}
	/**
	 * 根据游戏主题改变样式
	 * @param game_type
	 */
	void changeTheme(String game_type){
		// Any other value leaves the top bar background as it is.
		if(game_type.equals("10")){
			//=============dota===============
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if(game_type.equals("20")){
			//=============lol===============
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
}

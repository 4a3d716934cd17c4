/*
 * Provides the friend-search entry screen: typing a query and pressing the keyboard's search
 * action opens SearchResultActivity with the text as the "searchContent" extra. The cancel text
 * finishes the screen. The top bar background follows the stored "game_type" at start and
 * NotifyEvent messages "10"/"20" afterwards.
 */
package com.solvario.doloer.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.ClearEditText;

//添加好友
public class SearchFriendActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
	RelativeLayout rl_topbar;
	ClearEditText cetSearch;
	TextView tv_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.msg_activity_search_friend);
	}

	@Override
	public void beforeInitView() {
		
	}

	@Override
	public void initView() {
		cetSearch=findView(this,R.id.cet_search);
		tv_cancel=findView(this,R.id.tv_cancel);
		rl_topbar=findView(this,R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// With no stored game type the "20" top bar is used.
		changeTheme(SPUtil.get(SearchFriendActivity.this, "game_type", "20"));
	}

	@Override
	public void bindListener() {
		tv_cancel.setOnClickListener(this);
		
		cetSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action reacts; the query is toasted even when empty, but an
				// empty query opens nothing.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String temp=cetSearch.getText().toString();
					T.show(SearchFriendActivity.this, temp, 2000);
					if(!StringUtil.isEmpty(temp)){
						Intent intent=new Intent(SearchFriendActivity.this,SearchResultActivity.class);
						intent.putExtra("searchContent", temp);
						startActivity(intent);
					}
				}
				// Returning false reports the action as not consumed, so the editor's default
				// handling of the key still runs.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_cancel:
				SearchFriendActivity.this.finish();
				break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		
	}
	
	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Theme broadcasts "10" and "20" re-skin the bar live; other messages are ignored.
		if(event.getMsg().equals("10")){//切换到刀塔
			changeTheme("10");
		}
		if(event.getMsg().equals("20")){//切换到LOL
			changeTheme("20");
		}
	}
	
	/**
	 * Only the top bar is themed here; values other than "10" and "20" leave it unchanged.
	 */
	void changeTheme(String game_type){
		if(game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if(game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
	@Override
	public void onDestroyOpt() {
		
	}

	
}

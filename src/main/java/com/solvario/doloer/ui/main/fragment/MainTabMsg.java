/*
 * Hosts a messages page and a friends page inside a child FragmentManager and switches between
 * them with a toggle button. Each page is created and added once under a fixed tag, then only
 * shown or hidden, so it keeps its state across switches. After the fragment is recreated,
 * beforeInitView finds the existing pages by those same tags. The "add friend" button shows only
 * on the friends page, and the top bar is tinted by the stored game type and by game-type events
 * on EventBus.
 */
package com.solvario.doloer.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.core.util.SPUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.msg.SearchFriendActivity;
import com.solvario.doloer.ui.msg.fragment.MsgTabFriend;
import com.solvario.doloer.ui.msg.fragment.MsgTabMsg;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class MainTabMsg extends BaseCompatFragment implements
		GsonCallback<RespBase>,OnClickListener{

	ToggleButton TogBtn;
	private FragmentManager fragmentManager;
	LinearLayout ll_addfriend;
	RelativeLayout maintab_msg_topbar;
	private MsgTabFriend mTabFriend;
	private MsgTabMsg mTabMsg;
	
	/**
	 * Name of the page on screen, updated by the toggle; it holds the same strings used as the
	 * fragment tags.
	 */
	public String mFlag = "消息";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.msg_fragment_main_tab,
				container, false);
	}

	@Override
	public void beforeInitView() {
	
		fragmentManager = getChildFragmentManager();
		// 恢复时子页已由 fragmentManager 重建, 取回而不重复添加
		mTabMsg = (MsgTabMsg) fragmentManager.findFragmentByTag("消息");
		mTabFriend = (MsgTabFriend) fragmentManager.findFragmentByTag("好友");
	}

	@Override
	public void initView() {
		TogBtn = findView(R.id.maintab_msg_TogBtn);
		ll_addfriend = findView(R.id.maintab_msg_ll_addfriend);
		maintab_msg_topbar = findView(R.id.maintab_msg_topbar);
	}

	@Override
	public void afterInitView() {
		// Checked means the messages page, matching the explicit setTabSelection(0) that shows it.
		TogBtn.setChecked(true);
		setTabSelection(0);
		ll_addfriend.setVisibility(View.INVISIBLE);
	
		changeTheme(SPUtil.get(getActivity(), "game_type","20"));
	}

	@Override
	public void bindListener() {
		TogBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked switches to messages and hides "add friend"; unchecked switches to friends
			// and shows it.
			if (isChecked) {
				mFlag = "消息";
				setTabSelection(0);
				ll_addfriend.setVisibility(View.INVISIBLE);
			
			}else {
				mFlag = "好友";
				setTabSelection(1);

				ll_addfriend.setVisibility(View.VISIBLE);
			}
			
			}
		});
		
		ll_addfriend.setOnClickListener(this);
	}
	/**
	 * Every call hides both pages, then adds or shows the chosen one in a single transaction; e.g.
	 * the first switch to index 1 creates the friends page under tag "好友", and a later switch back
	 * just shows the message page again.
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// The tags added here must match the findFragmentByTag lookups in beforeInitView, or a
		// recreated fragment would add duplicate pages.
		switch (index) {
		case 0:
			if (mTabMsg == null) {
				mTabMsg = new MsgTabMsg();
				transaction.add(R.id.msg_id_content, mTabMsg, "消息");
			} else {
				
				transaction.show(mTabMsg);
			}
			break;
		case 1:
			if (mTabFriend == null) {
				// 如果好友页为空，则创建一个并添加到界面上
				mTabFriend = new MsgTabFriend();
				transaction.add(R.id.msg_id_content, mTabFriend, "好友");
			} else {
				transaction.show(mTabFriend);
			}
			break;
		}
		transaction.commit();
	}
	
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {

		// A page that has never been created is null and is skipped.
		if (mTabFriend != null) {
			transaction.hide(mTabFriend);
		}
		if (mTabMsg != null) {
			transaction.hide(mTabMsg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_msg_ll_addfriend:
				startActivity(new Intent(getActivity(), SearchFriendActivity.class));			
			break;

		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {

	}

	@Override
	public void onFailed(int reqcode, RespBase result) {

	}
	
	/**
	 * Only the game-type messages "10" and "20" are handled; every other NotifyEvent is ignored
	 * here.
	 */
	public void onEvent(NotifyEvent event) {
		if (event.getMsg().equals("10")) {
            changeTheme(event.getMsg());
        }
        if (event.getMsg().equals("20")) {
            changeTheme(event.getMsg());
        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered while attached and unregistered on detach, so theme events reach only an
		// attached fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Only "10" and "20" change the top bar; other values leave the current background.
	 */
	void changeTheme(String game_type){
		if (game_type.equals("10")) {
			maintab_msg_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			maintab_msg_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
}

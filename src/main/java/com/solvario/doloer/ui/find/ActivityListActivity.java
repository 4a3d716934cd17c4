/*
 * Hosts the activity list as tabbed fragments: initView attaches an ActivityTabAdapter to the
 * ViewPager and binds the TabPageIndicator to it, starting at page 0. The top bar and indicator
 * backgrounds follow the stored game_type preference and later NotifyEvent messages "10" or "20",
 * and the back button finishes the screen.
 */
package com.solvario.doloer.ui.find;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.util.SPUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.adapter.ActivityTabAdapter;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 活动列表页面
 */
public class ActivityListActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, View.OnClickListener {
	/**
	 * id_indicator and mIndicator are looked up from the same view id, so both refer to the one
	 * indicator; changeTheme uses id_indicator.
	 */
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	TabPageIndicator id_indicator;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private TabPageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyOpt() {

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.find_activity_activity_list);
	}

	@Override
	public void beforeInitView() {

	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		mIndicator = findView(this, R.id.id_indicator);
		mViewPager = findView(this, R.id.id_pager);
		mAdapter = new ActivityTabAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The adapter must be set on the pager before setViewPager, because the indicator builds
		// its tabs from the pager's adapter and rejects a pager without one.
		mIndicator.setViewPager(mViewPager, 0);
		rl_topbar = findView(this, R.id.rl_topbar);
		id_indicator = findView(this, R.id.id_indicator);
	}

	

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// Defaults to "20" when no game_type preference is stored.
		changeTheme(SPUtil.get(this, "game_type", "20"));
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/**
	 * These callbacks are empty because this screen sends no requests itself.
	 */
	@Override
	public void onSuccess(int reqcode, RespBase result) {

	}

	@Override
	public void onFailed(int reqcode, RespBase result) {

	}

	/*
	 * 主题更换
	 */
	@Override
	public void onEventMainThread(NotifyEvent event) {
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}

	/**
	 * Each theme sets both the top bar and the tab indicator background; other values leave both
	 * unchanged.
	 */
	void changeTheme(String type) {
		if (type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
			id_indicator.setBackgroundResource(R.drawable.main_bg_midbar_dota);
		}
		if (type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
			id_indicator.setBackgroundResource(R.drawable.main_bg_midbar_lol);
		}
	}


}

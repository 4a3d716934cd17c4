/*
 * Shows a web page whose address arrives in the "Url" intent extra, inside a WebView under a
 * themed top bar. beforeInitView reads the extra, and afterInitView loads it and colours the top
 * bar from the stored game_type. NotifyEvent messages "10" and "20" recolour the bar later; the
 * network callbacks are left empty.
 */
package com.solvario.doloer.ui.me;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.util.SPUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;

public class MyActivityDetailActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, OnClickListener {
	WebView webView;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_my_activity_detail);
	}

	@Override
	public void beforeInitView() {
		mUrl = getIntent().getStringExtra("Url");
	}

	@Override
	public void initView() {
		webView = findView(this, R.id.webView);
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// Without a "Url" extra the WebView stays blank, but the theme is still applied.
		if (mUrl != null) {
			webView.loadUrl(mUrl);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading each followed link in the same view and returning true keeps
					// navigation inside this screen rather than handing it to another app.
					view.loadUrl(url);
					return true;
				}
			});
		}
		changeTheme(SPUtil.get(MyActivityDetailActivity.this,
				"game_type", "20"));
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen directly, without stepping back through pages visited
		// in the WebView.
		case R.id.ll_back:
			finish();

		default:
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
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}
	
	void changeTheme(String game_type) {
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
}

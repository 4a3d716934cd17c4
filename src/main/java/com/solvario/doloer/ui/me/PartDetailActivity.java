/*
 * Shows a web page from the "Url" intent extra in a WebView with JavaScript enabled. The top bar
 * is coloured from the stored game_type and recoloured by NotifyEvent messages "10" and "20".
 * Links load inside the same view, and the hardware back key walks the page history before it
 * closes the screen; the network callbacks are empty.
 */
package com.solvario.doloer.ui.me;

import android.os.Bundle;
import android.view.KeyEvent;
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

public class PartDetailActivity extends BaseCompatActivity implements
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
		setContentView(R.layout.me_activity_part_detail);
	}

	@Override
	public void beforeInitView() {
		mUrl = getIntent().getStringExtra("Url");
	}

	@Override
	public void initView() {
		webView = findView(this, R.id.webview);
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		if (mUrl != null) {
			webView.loadUrl(mUrl);
			// JavaScript is switched on only when a URL was given, since the whole WebView setup
			// sits inside this check.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}
		changeTheme(SPUtil.get(PartDetailActivity.this, "game_type",
				"20"));
	}

	// Back key navigates the web history before leaving the screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, after following two links, the first two back presses return to the earlier
		// pages and the third reaches super.onKeyDown, which leaves the screen. Without a URL,
		// canGoBack is false, so back leaves at once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		// The top bar's back button finishes straight away and skips the web history that the back
		// key uses.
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

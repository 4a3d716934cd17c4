package com.solvario.doloer.ui.doloer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.util.SPUtil;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;

/**
 * Shows a news item's web page, given by the "Url" extra.
 */
public class InfoDetailActivity extends BaseCompatActivity implements OnClickListener {
	WebView webView;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	String mUrl;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.doloer_activity_info_detail);
	}

	@Override
	public void beforeInitView() {
		mUrl = getIntent().getStringExtra("Url");
	}

	@Override
	public void initView() {
		webView = (WebView) findView(this, R.id.webview);
		ll_back = (LinearLayout) findView(this, R.id.ll_back);
		rl_topbar = (RelativeLayout) findView(this, R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		if (mUrl != null) {
			webView.loadUrl(mUrl);
		}
		changeTheme((String) SPUtil.get(this, "game_type", "20"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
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
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		changeTheme(event.getMsg());
	}

	void changeTheme(String game_type) {
		if ("10".equals(game_type)) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if ("20".equals(game_type)) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
}

package com.solvario.doloer.ui.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.util.SPUtil;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;

/**
 * Shows the user's tickets: the page of /services/find/mytickets that MyActivityListActivity
 * passes in the "Url" extra.
 */
public class TicketDetailActivity extends BaseCompatActivity implements View.OnClickListener {
	WebView webView;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	String mUrl;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_ticket_detail);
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
		if (event.getMsg().equals("10") || event.getMsg().equals("20")) {
			changeTheme(event.getMsg());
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

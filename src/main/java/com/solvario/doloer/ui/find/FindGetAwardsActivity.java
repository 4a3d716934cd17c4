/*
 * Reward page that loads the URL from the "url" extra into an in-app WebView. The page title is
 * copied into the top label, links open in the same WebView, and the back key steps through page
 * history before it leaves the screen. The top bar follows the stored game type and NotifyEvent
 * messages "10" and "20".
 */
package com.solvario.doloer.ui.find;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NotifyEvent;

/**
 * 领取奖励
 */
public class FindGetAwardsActivity extends BaseCompatActivity implements GsonCallback<RespBase>,View.OnClickListener {

    WebView webView;
    private TextView tv_label;
    String mUrl = "";
    LinearLayout ll_back;
    RelativeLayout rl_topbar;
    /**
     * Copies each page title into tv_label; the "" + prefix turns a null title into the text
     * "null".
     */
    WebChromeClient titleChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            tv_label.setText("" + title);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.find_activity_find_get_awards);
    }

    @Override
    public void beforeInitView() {
        // mUrl becomes null when the extra is absent, and afterInitView then loads nothing.
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void initView() {
        webView = findView(this, R.id.webView);
        ll_back = findView(this,R.id.ll_back);
        rl_topbar = findView(this,R.id.rl_topbar);
        tv_label = findView(this, R.id.tv_label);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // JavaScript, title tracking and link handling are set up only when a URL was given.
        if (mUrl != null) {
            webView.loadUrl(mUrl);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(titleChromeClient);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link loads in this WebView, and returning true keeps the system from
                    // handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
        }
        // The theme is applied whether or not a URL was loaded, and defaults to "20".
        changeTheme(SPUtil.get(this, "game_type", "20"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through the WebView history, and only when there is none
        // does default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindListener() {
        // Only the top-bar back button is wired; it closes the page regardless of WebView history.
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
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
    public void onDestroyOpt() {

    }
    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only the messages "10" and "20" change the theme; any other message is ignored.
        if (event.getMsg().equals("10")) {
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            changeTheme("20");
        }
    }
    /**
     * "10" sets the dota drawable and "20" sets the lol one; any other value leaves the background
     * as it is.
     */
    void changeTheme(String game_type) {
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

}

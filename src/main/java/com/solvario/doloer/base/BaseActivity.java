/*
 * Sets up a portrait, status-bar-tinted Activity and then drives subclass setup through a fixed
 * sequence of abstract hooks. onCreate creates the SystemBarTintManager on KitKat and later, lets
 * the subclass set its layout, pads the root content view for the status bar, then calls
 * beforeInitView, initView, afterInitView and bindListener in that order before reporting network
 * state. Clicks on views that use this activity as their listener are forwarded to onClickEvent.
 * The bar-height getters and setSystemBar rely on the tint manager created in onCreate.
 */
package com.solvario.doloer.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.core.util.NetUtil;
import com.core.util.SystemBarTintManager;
import com.core.util.T;
import com.solvario.doloer.R;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected DoloerApplication softApplication;
    /**
     * Read in onCreate, so setPadding only matters for that pass if called before onCreate reaches
     * the status-bar block; later it only affects explicit setSystemBar calls.
     */
    boolean mNeedPadding = true;
    TextView mToolBarTextView;
    /**
     * Created only in onCreate and only on KitKat or later, and stays null on older versions; each
     * method that uses it checks the SDK level first.
     */
    SystemBarTintManager mTintManager;

    protected boolean mAllowFullScreen = true;
    protected Toolbar mToolbar;

    public abstract void initView();

    public abstract void bindListener();

    public abstract void beforeInitView();

    public abstract void afterInitView();

    public abstract void onClickEvent(View v);

    public abstract void setContentLayout();

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        softApplication = (DoloerApplication) getApplicationContext();

        // 防止翻转, 屏幕翻转 activity 重新加载
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);// 透明状态栏
            mTintManager.setStatusBarTintResource(R.color.transparent);
            if (mNeedPadding) {
                // 获取主题颜色
                TypedArray typedArray = getTheme()
                        .obtainStyledAttributes(new int[] { R.attr.themeStatusColor });
                // Falls back to the fixed color 0x00ff00ff when the theme does not define
                // themeStatusColor.
                int backgroundColor = typedArray.getColor(0, 0x00ff00ff);

                mTintManager.setStatusBarTintColor(backgroundColor);
                typedArray.recycle();
            }
        }

        // Runs before initToolBar and the view hooks so that lookups by id find views in the
        // subclass's layout.
        setContentLayout();

        initToolBar();

        setSystemBar(mNeedPadding);

        beforeInitView();

        initView();

        afterInitView();

        bindListener();
        onNetChange();
    }

    protected <V> V findView(Activity activity, int id) {
        return (V) activity.findViewById(id);
    }

    void initToolBar() {
    }

    public void setPadding(boolean needPadding) {
        mNeedPadding = needPadding;
    }

    /**
     * Returns 0 below KitKat; otherwise it re-enables the tint and reads the height from the tint
     * manager's config, so it must not be called before onCreate.
     */
    public int getActionBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 激活状态栏
            mTintManager.setStatusBarTintEnabled(true);

            SystemBarTintManager.SystemBarConfig config = mTintManager.getConfig();
            return config.getActionBarHeight();
        }
        return 0;
    }

    public int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 激活状态栏
            mTintManager.setStatusBarTintEnabled(true);

            SystemBarTintManager.SystemBarConfig config = mTintManager.getConfig();
            return config.getStatusBarHeight();
        }
        return 0;
    }

    /**
     * With open true, pads the content view's top by the status-bar inset and its bottom by the
     * bottom inset, and tints the bar with themeStatusColor. With open false, it keeps only the
     * bottom inset and makes the tint transparent. Below KitKat nothing changes.
     */
    public void setSystemBar(boolean open) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && open) {
            // 激活状态栏
            mTintManager.setStatusBarTintEnabled(true);

            SystemBarTintManager.SystemBarConfig config = mTintManager.getConfig();
            // 设置跟布局系统属性
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            mContentView.setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());

            TypedArray typedArray = getTheme()
                    .obtainStyledAttributes(new int[] { R.attr.themeStatusColor });
            int backgroundColor = typedArray.getColor(0, 0x00ff00ff);

            mTintManager.setStatusBarTintColor(backgroundColor);
            typedArray.recycle();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !open) {
            SystemBarTintManager.SystemBarConfig config = mTintManager.getConfig();
            // 设置跟布局系统属性
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            mContentView.setPadding(0, 0, 0, config.getPixelInsetBottom());
            mTintManager.setStatusBarTintResource(R.color.transparent);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Skips super.setTitle, so the text goes only to mToolBarTextView, and nothing happens
        // while that view is null.
        if (mToolBarTextView != null) {
            mToolBarTextView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleid) {
        if (mToolBarTextView != null) {
            mToolBarTextView.setText(titleid);
        }
    }

    public void onNetChange() {
        // Shows a toast either way; when NetUtil reports no network it also opens NetUtil's
        // network settings alert.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.show(this, "无网络连接", 0);
            NetUtil.netWorkSettingAlert(this);
        } else {
            T.show(this, "网络可以使用", 0);
        }
    }

}

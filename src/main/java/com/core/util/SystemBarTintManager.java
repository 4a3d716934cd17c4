/*
 * Reads the theme attributes and window flags once to decide whether the status and navigation
 * bars are translucent. It records the bar sizes in a SystemBarConfig and, only for a translucent
 * status bar, adds a hidden tint view to the decor view. The three tint setters act on that view
 * alone, so they do nothing when it was never created. Callers read insets through getConfig to
 * pad their content. Flags added to the window after construction are not seen, because they are
 * read only in the constructor.
 */
package com.core.util;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar (theme android:windowTranslucentStatus or the
 * window flag) with a view laid over the top of the decor view. When the status bar is not
 * translucent there is nothing to tint and the tint calls change nothing.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        // Index 0 of the TypedArray is windowTranslucentStatus and index 1 is
        // windowTranslucentNavigation, following the order of this array.
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation});
        int flags = window.getAttributes().flags;
        boolean statusTranslucent = a.getBoolean(0, false)
                || (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        boolean navTranslucent = a.getBoolean(1, false)
                || (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        a.recycle();
        mConfig = new SystemBarConfig(activity, statusTranslucent, navTranslucent);
        if (statusTranslucent) {
            mStatusBarTintView = new View(activity);
            // The tint stays hidden until setStatusBarTintEnabled(true). It is exactly as tall as
            // the status bar and pinned to the top of the decor view.
            mStatusBarTintView.setVisibility(View.GONE);
            ((ViewGroup) window.getDecorView()).addView(mStatusBarTintView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight(), Gravity.TOP));
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /**
     * Sizes of the system bars, and the insets a layout needs when the bars are translucent.
     */
    public static class SystemBarConfig {

        private final boolean mTranslucentStatusBar;
        private final boolean mTranslucentNavBar;
        private final int mStatusBarHeight;
        private final int mNavigationBarHeight;
        private final int mActionBarHeight;

        private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
            Resources res = activity.getResources();
            mTranslucentStatusBar = translucentStatusBar;
            mTranslucentNavBar = translucentNavBar;
            // internalDimension looks up the framework's own dimen resource by name. When the
            // platform has no such resource, the height is 0.
            mStatusBarHeight = internalDimension(res, "status_bar_height");
            mNavigationBarHeight = internalDimension(res, "navigation_bar_height");
            TypedValue tv = new TypedValue();
            // Uses actionBarSize from the activity theme, converted to pixels, or 0 when the theme
            // does not resolve it.
            mActionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
        }

        private static int internalDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        public int getActionBarHeight() {
            return mActionBarHeight;
        }

        public int getPixelInsetTop(boolean withActionBar) {
            // Example: with a 72 px translucent status bar and a 168 px action bar, the result is
            // 240 when withActionBar is true and 72 when it is false. When the status bar is
            // opaque, the status part is 0.
            return (mTranslucentStatusBar ? mStatusBarHeight : 0) + (withActionBar ? mActionBarHeight : 0);
        }

        public int getPixelInsetBottom() {
            // The inset depends only on the translucency flag, not on whether a navigation bar is
            // actually on screen.
            return mTranslucentNavBar ? mNavigationBarHeight : 0;
        }
    }
}

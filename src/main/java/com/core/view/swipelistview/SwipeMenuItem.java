/*
 * Holds one button's settings and turns them into a centered TextView when a row's menu is first
 * built. The setters only store values, so a change made after createView does not reach a button
 * already made.
 */
package com.core.view.swipelistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a SwipeMenu: a title on a background, width in pixels, title size in sp.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    /**
     * Used as given, in pixels, both as the button's layout width and in how far the row slides
     * open; zero gives an invisible button.
     */
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    TextView createView() {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setText(mTitle);
        view.setTextColor(mTitleColor);
        // A size of zero or less keeps the TextView's default text size.
        if (mTitleSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        }
        view.setBackgroundDrawable(mBackground);
        return view;
    }
}

/*
 * Keeps a clear icon in the right compound-drawable slot, shows it only while the field is focused
 * and non-empty, and empties the field when a touch ends over the icon; the focus and text
 * listeners both feed setClearIconVisible, which swaps only that slot.
 */
package com.solvario.doloer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its right end while it has focus and text; tapping the
 * icon empties it. The icon is the layout's drawableRight, else the system clear icon.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 of getCompoundDrawables is the right-hand drawable, so a drawableRight from the
        // layout is used as is.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables draws with the drawable's own bounds, so the fallback icon is
            // sized here to 1.2 times the text size: 40 px text gives a 48 px square.
            int size = Math.round(getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // Starts hidden; the icon appears once focus and text are both present.
        setClearIconVisible(false);
        // The view is its own focus listener, so a later setOnFocusChangeListener from outside
        // would replace it and stop focus changes from updating the icon.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP while the right slot holds the icon. The hit area is a strip as
        // wide as the icon that ends at the right padding edge, with no vertical check, and the
        // event still goes to super so normal cursor handling runs.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            if (event.getX() <= right && event.getX() >= right - mClearDrawable.getBounds().width()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text changes while unfocused, such as a setText from code, leave the icon hidden.
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }
}

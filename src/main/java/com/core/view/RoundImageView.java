/*
 * Draws the image through a rounded-rectangle clip rebuilt on every onDraw from the view's current
 * size, so it follows resizes with no extra state. The path and rectangle fields are reused on
 * each draw rather than allocated per frame.
 */
package com.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (radius: a fifth of the shorter side).
 */
public class RoundImageView extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 by 100 view gets radius 100 / 5 = 20 px.
        float radius = Math.min(getWidth(), getHeight()) / 5f;
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Restoring to this save count drops the clip, so nothing drawn after the image is
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

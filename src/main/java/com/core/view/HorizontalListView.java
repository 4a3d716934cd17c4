/*
 * Lays adapter item views out left to right and scrolls the whole row with scrollTo while a finger
 * drags. The adapter's data-set observer rebuilds every child on each change. onMeasure adds up
 * the child widths into mContentWidth, and clamp uses that value to keep the scroll offset between
 * 0 and the overflow width. Interception and the view's own touch events share trackDrag. A tap
 * that never moves past the touch slop reaches the children, while a longer drag is taken over by
 * the row.
 */
package com.core.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of adapter items side by side that scrolls horizontally by dragging. Every item view is
 * created (no recycling), which suits the short member lists it shows. Taps go to the item views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * How far in pixels a finger must move horizontally before the gesture counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    /**
     * The total measured width of all children plus the horizontal padding; clamp relies on it.
     */
    private int mContentWidth;

    /**
     * Both notifications rebuild every child from scratch, because nothing is kept per position.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered so that its later changes no longer rebuild this
            // view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter always starts scrolled back to the left edge.
        scrollTo(0, 0);
        fillItems();
    }

    private void fillItems() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passing a null convertView means every item view is created anew.
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // An item without layout params gets wrap-content width and the full height of
                    // the row.
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Passing true skips a layout request for each child; the single requestLayout
                // below covers all of them.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge (as far as the row allows).
     */
    @Override
    public void setSelection(int position) {
        View child = getChildAt(position);
        if (child != null) {
            // Example: a child with left 300 and 10 px of left padding scrolls to 290, or less if
            // clamp finds that less room remains to the right.
            scrollTo(clamp(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vertical = getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly. Any other width is measured as UNSPECIFIED, so
            // the child takes its natural width with no limit from the row.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        mContentWidth = width;
        // resolveSize limits the reported size to what the parent allows, while mContentWidth
        // keeps the full width that scrolling needs.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamps the current scroll after each layout, for example when items were removed and
        // the row became narrower.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int clamp(int scrollX) {
        // Example: 800 px of content in a 480 px view allows offsets from 0 to 320. When the
        // content is narrower than the view, the upper bound is negative and Math.max keeps the
        // offset at 0.
        return Math.max(0, Math.min(scrollX, mContentWidth - getWidth()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        // The row takes the gesture away from its children only once a drag has begun.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        // Returning true keeps the rest of the gesture coming here when no child consumed the down
        // event.
        return true;
    }

    private void trackDrag(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Stops the parent from taking over the gesture in the middle of the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // When the finger moves left, x falls and scrollX rises, so the content
                    // follows the finger; clamp keeps the offset in range.
                    scrollTo(clamp(getScrollX() + (int) (mLastX - x)), 0);
                }
                mLastX = x;
                break;
            default:
                // Up, cancel and every other action end the drag, so the next gesture starts
                // fresh.
                mDragging = false;
                break;
        }
    }
}

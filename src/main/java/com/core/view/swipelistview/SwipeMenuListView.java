/*
 * Catches horizontal drags in dispatchTouchEvent before the list sees them, and wraps the caller's
 * adapter so that every row is a SwipeRow. A drag that passes the touch slop and is more
 * horizontal than vertical cancels the touch for the list and row. On release the row opens if the
 * finger ended left of its start, else it closes. mOpenRow, shared by the list and all rows, keeps
 * at most one menu open, and each row builds its menu through the creator on its first open.
 */
package com.core.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows show a menu (built by the SwipeMenuCreator) when swiped to the left; a
 * swipe to the right, or a touch on another row, hides it again. Tapping a menu button calls
 * OnMenuItemClickListener with the row's position and the button's index. Without a creator it
 * is a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the row's adapter position, menu is the one the creator filled for that row, and
     * index is the button's place in the order the creator added it.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Set once a drag counts as a swipe and cleared at up or cancel; while it is set, the list
     * gets none of that gesture's events.
     */
    private boolean mSwiping;
    /**
     * The row under the finger at ACTION_DOWN, or null for a header, a footer or empty space.
     */
    private SwipeRow mTouchedRow;
    private SwipeRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives an adapter position, so subtracting the first visible one
                // yields a child index; a miss gives an index for which getChildAt returns null.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // Touching anywhere but the open row shuts it; the down still reaches the list, so
                // that tap or scroll goes on.
                if (mOpenRow != null && mOpenRow != mTouchedRow) {
                    mOpenRow.close();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Example with a slop of 16: dx = -30 and dy = 10 starts a swipe, while dx = -30
                // and dy = 40 stays a scroll, as does any drag when no creator is set.
                if (!mSwiping && mTouchedRow != null && mMenuCreator != null
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // The row and the list drop the touch they were tracking (no click, no scroll).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Moves are consumed, so the row does not follow the finger; it snaps open or
                    // shut at release.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Only the sign of the total travel counts: any leftward end opens, and no
                        // travel or rightward travel closes.
                        if (ev.getX() < mDownX) {
                            mTouchedRow.open();
                        } else {
                            mTouchedRow.close();
                        }
                    }
                    // Neither end event reaches the list, which already got a cancel when the
                    // swipe began.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wraps the caller's adapter: each row is the caller's view inside a SwipeRow.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
            // Passes on the inner adapter's change notices, so the caller's notifyDataSetChanged
            // still refreshes this list.
            mInner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // The wrapped view is offered back as convertView, so the caller's own recycling keeps
            // working.
            View content = mInner.getView(position, row == null ? null : row.mContent, parent);
            // A new view from the inner adapter cannot go into the old wrapper, so a fresh
            // SwipeRow is made.
            if (row == null || row.mContent != content) {
                row = new SwipeRow(getContext(), content);
            }
            // A recycled row may still be open from its previous position, so it is shut here.
            row.close();
            // Updated on every bind, so a button click reports the position the row shows now.
            row.mPosition = position;
            return row;
        }
    }

    /**
     * A row: the caller's view on top, the menu buttons at the right edge behind it.
     */
    private class SwipeRow extends FrameLayout {

        final View mContent;
        int mPosition;
        private SwipeMenu mMenu;
        private LinearLayout mMenuView;
        /**
         * Sum of the button widths in pixels, the distance open slides the content; two 180 px
         * buttons give 360.
         */
        private int mMenuWidth;

        SwipeRow(Context context, View content) {
            super(context);
            mContent = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A positive fixed height from the caller's layout params is kept; otherwise the
            // content wraps its height.
            addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    lp != null && lp.height > 0 ? lp.height : FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        void open() {
            if (mMenuView == null) {
                if (mMenuCreator == null) {
                    return;
                }
                mMenu = new SwipeMenu();
                mMenuCreator.create(mMenu);
                mMenuView = new LinearLayout(getContext());
                for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = mMenu.getMenuItems().get(i);
                    View button = item.createView();
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is shut and mOpenRow cleared before the listener runs.
                            close();
                            if (mOnMenuItemClickListener != null) {
                                mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                            }
                        }
                    });
                    mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    mMenuWidth += item.getWidth();
                }
                // Behind the content (index 0), so it shows only where the content moved away.
                addView(mMenuView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
            }
            if (mOpenRow != null && mOpenRow != this) {
                mOpenRow.close();
            }
            mMenuView.setVisibility(VISIBLE);
            // A negative translation slides the content left and uncovers the buttons pinned to
            // the right edge.
            mContent.setTranslationX(-mMenuWidth);
            mOpenRow = this;
        }

        void close() {
            if (mMenuView != null) {
                mMenuView.setVisibility(GONE);
            }
            mContent.setTranslationX(0);
            // Only the row recorded as open clears the slot, so closing any other row leaves it
            // set.
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }
    }
}

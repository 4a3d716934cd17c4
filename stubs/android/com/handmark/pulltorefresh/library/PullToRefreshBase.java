// Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical LinearLayout around a
// refreshable view. A drag down that starts with the view at its top, or up with the view at its
// bottom, longer than 50dp, calls the refresh listener (as the mode allows) and shows a note until
// onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		/** pull down only (the default) */
		PULL_FROM_START,
		/** pull down and pull up */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing, startReady, endReady;
	private float downY;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		this.refreshableView = refreshableView;
		header = note(context, "正在刷新…");
		footer = note(context, "正在加载…");
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	private static TextView note(Context context, String text) {
		TextView note = new TextView(context);
		note.setText(text);
		note.setGravity(Gravity.CENTER);
		note.setVisibility(GONE);
		return note;
	}

	/** Whether the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			startReady = isReadyForPullStart();
			endReady = mode == Mode.BOTH && isReadyForPullEnd();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
			float pulled = event.getY() - downY;
			float threshold = 50 * getResources().getDisplayMetrics().density;
			if (pulled > threshold && startReady) {
				refreshing = true;
				header.setVisibility(VISIBLE);
				listener.onPullDownToRefresh(this);
			} else if (-pulled > threshold && endReady) {
				refreshing = true;
				footer.setVisibility(VISIBLE);
				listener.onPullUpToRefresh(this);
			}
		}
		// keeps the gesture coming to this view even when no child takes the down event
		return super.dispatchTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}
}

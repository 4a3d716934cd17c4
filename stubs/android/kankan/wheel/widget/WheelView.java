// Stand-in for the wheel library's kankan.wheel.widget.WheelView: a vertical picker. It draws the
// visible items of its adapter around the current one (marked by two lines); dragging vertically
// moves the current item one step per item height and tells the scrolling listeners when the drag
// starts and ends. Usable from XML layouts.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Item views are rebuilt on each draw with no cached view, and release snaps the offset to zero
 * with no fling; the library's WheelView recycles items and flings and settles animatedly before
 * reporting the scroll's end.
 */
public class WheelView extends View {
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private float offset, lastY;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		linePaint.setColor(0xFF888888);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// An out-of-range index is clamped here (to 0 when there are no items); the library's
		// non-cyclic wheel ignores it and keeps the current item.
		currentItem = Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = (getHeight() - itemHeight) / 2f;
		if (adapter != null) {
			for (int i = currentItem - visibleItems / 2 - 1; i <= currentItem + visibleItems / 2 + 1; i++) {
				if (i < 0 || i >= adapter.getItemsCount()) {
					continue;
				}
				View item = adapter.getItem(i, null, null);
				item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, getWidth(), itemHeight);
				canvas.save();
				canvas.translate(0, center + offset + (i - currentItem) * itemHeight);
				item.draw(canvas);
				canvas.restore();
			}
		}
		canvas.drawLine(0, center, getWidth(), center, linePaint);
		canvas.drawLine(0, center + itemHeight, getWidth(), center + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// dragging up (negative offset) brings the next items to the centre
			while (offset < -itemHeight / 2f && currentItem < count - 1) {
				currentItem++;
				offset += itemHeight;
			}
			while (offset > itemHeight / 2f && currentItem > 0) {
				currentItem--;
				offset -= itemHeight;
			}
			if ((currentItem == 0 && offset > 0) || (currentItem >= count - 1 && offset < 0)) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}

// Stand-in for the wheel library's kankan.wheel.widget.OnWheelScrollListener: told when a drag on a
// WheelView starts and when it ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

// Stand-in for the wheel library's kankan.wheel.widget.adapters.AbstractWheelTextAdapter: makes the
// item views of a WheelView, either a TextView built in code or an item layout whose text view is
// named by setItemTextResource; the text comes from getItemText.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	/** no layout (a TextView is built) / no text view id (the item view itself is the text) */
	public static final int NO_RESOURCE = 0;

	protected final Context context;
	private final int itemResource;
	private int itemTextResource;
	private int textSize = 20;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, NO_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** Text size in sp of the TextViews built in code. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null && itemResource == NO_RESOURCE) {
			TextView text = new TextView(context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text.setGravity(Gravity.CENTER);
			view = text;
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		View text = itemTextResource == NO_RESOURCE ? view : view.findViewById(itemTextResource);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}
}

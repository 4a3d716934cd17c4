package com.solvario.doloer.view.commonadapter;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds one row view of a QuickAdapter (kept in the row's tag, so recycled rows reuse it) and
 * the views found in it, and sets them by id.
 */
public class BaseAdapterHelper {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		BaseAdapterHelper helper;
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			helper = (BaseAdapterHelper) convertView.getTag();
		} else {
			helper = new BaseAdapterHelper(context, parent, layoutId);
		}
		helper.position = position;
		return helper;
	}

	View getView() {
		return convertView;
	}

	/**
	 * The adapter position of the item this row shows now.
	 */
	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	private <V extends View> V retrieveView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public void setText(int viewId, String value) {
		TextView view = retrieveView(viewId);
		view.setText(value);
	}

	public void setTextSpanned(int viewId, Spanned value) {
		TextView view = retrieveView(viewId);
		view.setText(value);
	}

	public void setImageResource(int viewId, int imageResId) {
		ImageView view = retrieveView(viewId);
		view.setImageResource(imageResId);
	}

	/**
	 * Loads url into the ImageView through Universal Image Loader.
	 */
	public void setImageUrl(int viewId, String imageUrl, DisplayImageOptions options) {
		ImageView view = retrieveView(viewId);
		ImageLoader.getInstance().displayImage(imageUrl, view, options);
	}

	/**
	 * VISIBLE or GONE.
	 */
	public void setVisible(int viewId, boolean visible) {
		View view = retrieveView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * VISIBLE or INVISIBLE (keeps its place in the layout).
	 */
	public void setViewVisibility(int viewId, boolean visible) {
		View view = retrieveView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setChecked(int viewId, boolean checked) {
		Checkable view = (Checkable) retrieveView(viewId);
		view.setChecked(checked);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = retrieveView(viewId);
		view.setOnClickListener(listener);
	}
}

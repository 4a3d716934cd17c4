package com.solvario.doloer.view.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over the caller's own list (not a copy): after changing that list the caller only
 * calls notifyDataSetChanged(). Every row is layoutResId, filled by convert().
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutResId;
	private final List<T> data;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
		convert(helper, getItem(position));
		return helper.getView();
	}

	/**
	 * Fills the row held by helper with item.
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item);
}

/*
 * Lets a list adapter choose a layout and a view type for each item.
 */
package com.solvario.doloer.view.commonadapter;

public interface MultiItemTypeSupport<T>
{
	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int position, T t);
}

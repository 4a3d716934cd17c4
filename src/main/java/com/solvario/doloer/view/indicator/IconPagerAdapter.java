package com.solvario.doloer.view.indicator;

/**
 * Gives each pager page an icon; getCount must match the PagerAdapter's page count.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}

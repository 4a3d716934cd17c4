package com.core.view.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown behind one row of a SwipeMenuListView, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): the items of one row's
 * menu, for the adapter view type of that row.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final int mViewType;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }
}

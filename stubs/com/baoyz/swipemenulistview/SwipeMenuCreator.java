/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): fills the menu of a
 * row; SwipeMenuListView calls it once per row view it makes.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

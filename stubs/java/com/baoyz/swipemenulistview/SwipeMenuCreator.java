package com.baoyz.swipemenulistview;

// Stand-in for SwipeMenuListView's SwipeMenuCreator: builds the swipe menu of each row.
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}

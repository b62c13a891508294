package com.lanveria.prayscreenlock.chatWidget;

/**
 * Tells UserChatPullDownView whether its list is scrolled to the very top.
 */
public interface OnListViewTopListener {
	/**
	 * Asked on each move past the touch slop; true lets the pull begin.
	 */
	boolean getIsListViewToTop();
}

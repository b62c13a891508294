package com.lanveria.prayscreenlock.chatWidget;

/**
 * Called by UserChatPullDownView when the list should load older data.
 */
public interface OnRefreshAdapterDataListener {
	/**
	 * Runs on the main thread, when the loading view closes after a pull.
	 */
	void refreshData();
}

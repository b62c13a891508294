package com.lanveria.prayscreenlock.util;

import android.os.SystemClock;

/**
 * Tells a repeated click apart from a new one.
 */
public class ClickLimit {

	private static final long INTERVAL = 800;
	/**
	 * Starting at -INTERVAL makes the first call count as new, even right after boot.
	 */
	private static long lastClick = -INTERVAL;

	/**
	 * True when the previous call was less than INTERVAL ms ago; every call counts as a click.
	 */
	public static boolean mutipleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean repeated = now - lastClick < INTERVAL;
		// Updated on repeated calls too, so clicks kept under 800 ms apart stay blocked.
		lastClick = now;
		return repeated;
	}
}

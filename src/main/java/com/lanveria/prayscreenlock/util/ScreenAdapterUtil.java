package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversions. Filled from the system metrics until init runs, so
 * width is never 0.
 */
public class ScreenAdapterUtil {

	/**
	 * System metrics ignore the app's configuration; init replaces them with the context's.
	 */
	public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;
	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
	}

	public static int dip2px(float dp) {
		// Adding 0.5 rounds non-negative values to the nearest pixel. Example: 10 dp at density
		// 1.5 gives 15 px, and 3 dp at 2.75 gives 8 px.
		return (int) (dp * density + 0.5f);
	}

	public static int px2dip(float px) {
		return (int) (px / density + 0.5f);
	}
}

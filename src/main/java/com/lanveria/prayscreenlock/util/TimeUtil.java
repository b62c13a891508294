package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * A remaining duration as "HH:mm:ss"; negative values show as zero.
	 */
	public static String timeHour(long ms) {
		long s = Math.max(ms, 0) / 1000;
		// Hours do not wrap at 24. Example: 90000000 ms gives "25:00:00".
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/**
	 * The clock time of an epoch millisecond value, in the device's 12/24-hour setting.
	 */
	public static String formatLong2Time(Context context, long time) {
		return DateFormat.getTimeFormat(context).format(new Date(time));
	}

	/**
	 * The day key stored as "today_date".
	 */
	public static String dateToString(Date date) {
		// Locale.US keeps the digits ASCII, so keys match across device languages. A new formatter
		// on each call lets any thread use it.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	public static boolean isSameDay(String day1, String day2) {
		// Plain string equality, so both keys must come from dateToString. A null day1 throws.
		return day1.equals(day2);
	}
}

/*
 * Reads the current time as a Calendar and formats epoch milliseconds as 24-hour or 12-hour clock
 * text in the default time zone.
 */
package com.lanveria.prayscreenlock.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public static Calendar getCalendar() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		return mCalendar;
	}

	public static String convertTime(long currentTime) {
		// A time of 13:05 becomes "13:05". A new formatter is built on each call, so no
		// SimpleDateFormat is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(currentTime);
		return formatter.format(curDate);
	}

	/*
	 * 格式化为12小时制的显示时间
	 */
	public static String formateToLogTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// A time of 13:05 becomes "01:05 PM", with the marker text taken from the default locale.
		SimpleDateFormat simpleDF = new SimpleDateFormat("hh:mm aaa");
		String logTime = simpleDF.format(calendar.getTime());
		return logTime;
	}
}

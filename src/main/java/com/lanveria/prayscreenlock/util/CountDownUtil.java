/*
 * Drives a countdown to the next prayer from a list of epoch-millisecond strings for the current
 * day, listed earliest first. getCurrentIndex finds the first time still ahead.
 * getCurrentCountTime gives the time left until it, or until midnight once all have passed. The
 * max methods give the length of the current interval, so the caller can show progress.
 */
package com.lanveria.prayscreenlock.util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CountDownUtil {

	/**
	 * 获取下一个尚未到达的祈祷时间的下标,全部已过则返回-1,传入的prayTimeList单位毫秒
	 * */
	public static int getCurrentIndex(List<String> prayTimeList) {
		int index = -1;
		long currenttime = System.currentTimeMillis();
		if (prayTimeList != null && prayTimeList.size() > 0) {
			for (int i = 0; i < prayTimeList.size(); i++) {
				// Stops at the first future entry, so the list must be in ascending order.
				if (currenttime < Long.parseLong(prayTimeList.get(i))) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * 返回当前要倒计时的倒计时时间,单位毫秒,传入的prayTimeList是6个祈祷时间，单位毫秒
	 * */
	public static int getCurrentCountTime(List<String> prayTimeList) {
		int index = getCurrentIndex(prayTimeList);

		long currenttime = System.currentTimeMillis();
		long rangeTime;
		if (index == -1) {
			// Calendar is lenient, so hour 24 resolves to the next day's 00:00.
			rangeTime = getHourInMillis(24) - currenttime;
		} else {
			rangeTime = Long.parseLong(prayTimeList.get(index)) - currenttime;
		}

		// Rounds down to a whole second and adds one second: 12345 ms becomes 12000 + 1000 =
		// 13000.
		int countdown_time = (int) (rangeTime - (rangeTime % 1000) + 1000);

		return countdown_time;
	}

	/**
	 * 获取本次倒计时的最大值,单位毫秒
	 * */
	public static long getCountdownMax(List<String> prayTimeList) {
		int currentIndex = getCurrentIndex(prayTimeList);
		return getCountdownMaxByIndex(prayTimeList, currentIndex);
		
	}
	
	/**
	 * 获取指定下标的时间点与前一个时间点之间的间隔,单位毫秒
	 * */
	public static long getCountdownMaxByIndex(List<String> prayTimeList , int currentIndex){
		long result = 0;
		// After the last prayer the interval runs from index 5 to midnight, so this case needs at
		// least six entries. Before the first prayer it runs from today's 00:00. Otherwise it is
		// the gap to the previous time: 05:00 to 12:30 gives 27000000 ms.
		if (currentIndex == -1) {
			result = getHourInMillis(24) - Long.parseLong(prayTimeList.get(5));
		} else if (currentIndex == 0) {
			result = Long.parseLong(prayTimeList.get(0)) - getHourInMillis(0);
		} else if (currentIndex >= 1) {
			result = Long.parseLong(prayTimeList.get(currentIndex))
					- Long.parseLong(prayTimeList.get(currentIndex - 1));
		}
		return result ;
	}
	
	/**
	 * 获取当天指定(24小时制)小时的毫秒数,0小时(0点0分0秒，即凌晨)
	 * */
	public static long getHourInMillis(int hour) {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}

}

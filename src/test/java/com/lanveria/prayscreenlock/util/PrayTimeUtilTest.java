package com.lanveria.prayscreenlock.util;

import static org.junit.Assert.assertEquals;

import com.lanveria.prayscreenlock.praytime.AngleRule;
import com.lanveria.prayscreenlock.praytime.PrayTime;
import com.lanveria.prayscreenlock.praytime.Times;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Prayer times (Makkah rule, as the app sets it) the way getPrayTimeList makes them: the day's
 * zone offset from getTimeZonInt, the times from getPrayTimeListByDate. The expected times come
 * from an independent NOAA solar-position calculation, to the minute.
 */
public class PrayTimeUtilTest {

	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	private void check(String zone, int year, int month, int day, double lat, double lng, String... expected) {
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, 10, 0, 0);
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(Times.FLOATING);
		prayers.setCalcMethod(AngleRule.Makkah);
		List<String> times = PrayTimeUtil.getPrayTimeListByDate(prayers, cal, lat, lng, PrayTimeUtil.getTimeZonInt(cal));
		for (int i = 0; i < 6; i++) {
			String[] hm = expected[i].split(":");
			Calendar want = Calendar.getInstance();
			want.set(year, month - 1, day, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), 0);
			assertEquals(expected[i], want.getTimeInMillis(), Long.parseLong(times.get(i)), 120000);
		}
	}

	@Test
	public void newDelhiInHalfHourZone() {
		check("Asia/Kolkata", 2024, 3, 20, 28.6139, 77.2090, "05:04", "06:25", "12:29", "15:56", "18:33", "20:03");
	}

	@Test
	public void makkah() {
		check("Asia/Riyadh", 2024, 6, 21, 21.4225, 39.8262, "04:11", "05:39", "12:23", "15:42", "19:06", "20:36");
	}
}

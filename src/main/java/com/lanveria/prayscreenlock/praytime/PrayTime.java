package com.lanveria.prayscreenlock.praytime;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Prayer times of one day from the sun's position: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and
 * Isha as local clock hours (Times.FLOATING, the only format produced).
 */
public class PrayTime {

	/* by calc method index, see AngleRule: {fajr angle, maghrib selector, value, isha selector, value} */
	private static final double[][] RULES = { AngleRule.Jvalues, AngleRule.Kvalues, AngleRule.Ivalues,
			AngleRule.MWvalues, AngleRule.MKvalues, AngleRule.Evalues, AngleRule.Tvalues, AngleRule.Cvalues };
	/* sun's upper limb at the horizon, with refraction */
	private static final double RISE_ALTITUDE = -0.833;

	/**
	 * Used when setCalcMethod is never called.
	 */
	private double[] rule = AngleRule.MWvalues;
	/**
	 * asr adds 1 to this value, so 0 gives one shadow length and 1 gives two.
	 */
	private int asrJuristic = AsrMethod.SHAFII;
	private int adjustHighLats = HigherLatitudes.NONE;
	private int summerTime;
	/**
	 * Indexed like the result list. tune must pass at least seven values.
	 */
	private int[] offsets = new int[7];

	private double lat;
	private double lng;
	private double zone;
	private double jd0;

	/** Only Times.FLOATING is produced, the format every caller asks for. */
	public void setTimeFormat(int timeFormat) {
	}

	public void setCalcMethod(int method) {
		// method indexes RULES (0 to 7). Any other value throws ArrayIndexOutOfBoundsException.
		rule = RULES[method];
	}

	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/** Extra hours added to the time zone. */
	public void setAdjustSummerTime(int hours) {
		summerTime = hours;
	}

	/** Minutes added to each of the seven times. */
	public void tune(int[] offsets) {
		// The array is kept as passed, so later changes to it alter the results.
		this.offsets = offsets;
	}

	public ArrayList<String> caculatePrayerTimes(Calendar cal, double latitude, double longitude, double tZone) {
		lat = latitude;
		lng = longitude;
		// Hours east of UTC. Example: longitude 45 with zone 3 puts noon at 12 minus the equation
		// of time.
		zone = tZone + summerTime;
		// Calendar months are 0-based, hence the +1. Only the date is used, not the calendar's
		// time or zone.
		jd0 = julianDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

		// These are starting guesses in local hours. The sun's position depends on the time being
		// solved for, so three passes refine each time.
		double[] t = { 5, 6, 12, 13, 18, 18, 18 };
		for (int i = 0; i < 3; i++) {
			t = computeTimes(t);
		}
		if (adjustHighLats != HigherLatitudes.NONE) {
			adjustHighLatitudes(t);
		}
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// Minute offsets become hours, so 90 adds 1.5. Each value is decimal hours, e.g.
			// "12.25" for 12:15. It is "NaN" when the sun never reaches the angle and no
			// high-latitude rule applies.
			result.add(String.valueOf(t[i] + offsets[i] / 60.0));
		}
		return result;
	}

	/** One pass: each time from the sun's position at the previous estimate of it. */
	private double[] computeTimes(double[] guess) {
		double[] t = new double[7];
		// rule[0] is a depression angle, so it is negated into an altitude below the horizon.
		t[0] = beforeNoon(guess[0], -rule[0]);
		t[1] = beforeNoon(guess[1], RISE_ALTITUDE);
		t[2] = noon(guess[2]);
		t[3] = asr(guess[3]);
		t[4] = afterNoon(guess[4], RISE_ALTITUDE);
		// Selector 0 means the value is an angle. Otherwise the value is minutes after the
		// previous time, e.g. 90 puts Isha 1.5 h after Maghrib.
		t[5] = rule[1] == 0 ? afterNoon(guess[5], -rule[2]) : t[4] + rule[2] / 60;
		t[6] = rule[3] == 0 ? afterNoon(guess[6], -rule[4]) : t[5] + rule[4] / 60;
		return t;
	}

	/** {declination in degrees, equation of time in hours} at local clock hour t. */
	private double[] sun(double t) {
		// Days since J2000.0 at the UT instant of local hour t. jd0 is 0h UT of the date.
		double d = jd0 + (t - zone) / 24 - 2451545.0;
		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double meanLong = 280.459 + 0.98564736 * d;
		double eclLong = Math.toRadians(meanLong + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double obliquity = Math.toRadians(23.439 - 0.00000036 * d);
		// atan2 keeps right ascension in the correct quadrant; dividing by 15 turns degrees into
		// hours.
		double ra = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclLong), Math.cos(eclLong))) / 15;
		double eqt = meanLong / 15 - ra;
		// Wraps the equation of time into [-12, 12) hours, since meanLong grows without bound.
		// Example: 23.9 becomes -0.1.
		eqt -= 24 * Math.floor((eqt + 12) / 24);
		double decl = Math.toDegrees(Math.asin(Math.sin(obliquity) * Math.sin(eclLong)));
		return new double[] { decl, eqt };
	}

	/** Clock hour at which the sun crosses the meridian. */
	private double noon(double t) {
		return 12 + zone - lng / 15 - sun(t)[1];
	}

	/** Hours between noon and the sun standing at the given altitude; NaN if it never does. */
	private double hourAngle(double altitude, double decl) {
		double phi = Math.toRadians(lat);
		double delta = Math.toRadians(decl);
		double cosH = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(delta))
				/ (Math.cos(phi) * Math.cos(delta));
		return Math.toDegrees(Math.acos(cosH)) / 15;
	}

	private double beforeNoon(double t, double altitude) {
		return noon(t) - hourAngle(altitude, sun(t)[0]);
	}

	private double afterNoon(double t, double altitude) {
		return noon(t) + hourAngle(altitude, sun(t)[0]);
	}

	/** Asr: an object's shadow is its noon shadow plus 1 (Shafii) or 2 (Hanafi) times its length. */
	private double asr(double t) {
		double decl = sun(t)[0];
		// tan(|lat - decl|) is the noon shadow per unit height. The Asr altitude is the one whose
		// shadow equals factor.
		double factor = 1 + asrJuristic + Math.tan(Math.toRadians(Math.abs(lat - decl)));
		return afterNoon(t, Math.toDegrees(Math.atan(1 / factor)));
	}

	/** Keeps Fajr and angle-based Maghrib/Isha within a portion of the night. */
	private void adjustHighLatitudes(double[] t) {
		// Hours from sunset to sunrise, taking the same day's sunrise. Example: sunrise 5, sunset
		// 19 gives 10.
		double night = 24 - (t[4] - t[1]);
		double fajrMax = portion(rule[0]) * night;
		// NaN is tested first because comparisons with NaN are false. This way a missing Fajr is
		// always replaced.
		if (Double.isNaN(t[0]) || t[1] - t[0] > fajrMax)
			t[0] = t[1] - fajrMax;
		// Only angle-based Maghrib and Isha are capped. Minute-based ones already follow Sunset or
		// Maghrib.
		if (rule[1] == 0) {
			double max = portion(rule[2]) * night;
			if (Double.isNaN(t[5]) || t[5] - t[4] > max)
				t[5] = t[4] + max;
		}
		if (rule[3] == 0) {
			double max = portion(rule[4]) * night;
			if (Double.isNaN(t[6]) || t[6] - t[4] > max)
				t[6] = t[4] + max;
		}
	}

	private double portion(double angle) {
		if (adjustHighLats == HigherLatitudes.MIDNIGHT)
			return 1 / 2.0;
		if (adjustHighLats == HigherLatitudes.ONE_SEVENTH)
			return 1 / 7.0;
		// An angle of 18 gives 0.3 of the night. With a 10-hour night, that puts Fajr at most 3 h
		// before sunrise.
		return angle / 60;
	}

	/** Julian day at 0h UT of a Gregorian date. */
	private static double julianDay(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		int a = year / 100;
		// Integer division gives the Gregorian correction. For 1900 to 2099, b is -13 (a=19:
		// 2-19+4; a=20: 2-20+5).
		int b = 2 - a + a / 4;
		// Julian days begin at noon, so 0h UT ends in .5.
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}
}

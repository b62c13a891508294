/*
 * Wraps a list of prayer-time strings and reads them by fixed position, from index 0 for Fajr to
 * index 6 for Isha, matching the names list built in the constructor. The getters index straight
 * into the list, so it must hold at least seven entries in that order or they throw
 * IndexOutOfBoundsException. The constructor and setTimes keep the caller's list itself, and
 * getTimes returns that same list.
 */
package com.lanveria.prayscreenlock.praytime;

import java.util.ArrayList;

public class Times {

	private ArrayList<String> prayerTimes;
	private ArrayList<String> timeNames;

	private static final int FAJR = 0;
	private static final int SUNRISE = 1;

	private static final int DHUHR = 2;
	private static final int ASR = 3;
	private static final int SUNSET = 4;
	private static final int MAGHRIB = 5;
	private static final int ISHA = 6;
	
	/* Time Formats */
	public static final int TIME24 = 0; // 24-hour format
	/**
	 * StarLockService passes FLOATING from these format codes to PrayTime.setTimeFormat.
	 */
	public static final int TIME12 = 1; // 12-hour format
	public static final int TIME12NS = 2; // 12-hour format with no suffix
	public static final int FLOATING = 3; // floating point number
	public Times(ArrayList<String>prayTimes) {
		this.prayerTimes = prayTimes;
		

		timeNames = new ArrayList<String>();
		timeNames.add("Fajr");
		timeNames.add("Sunrise");
		timeNames.add("Dhuhr");
		timeNames.add("Asr");
		timeNames.add("Sunset");
		timeNames.add("Maghrib");
		timeNames.add("Isha");

	}
	public ArrayList<String> getTimes(){
		return prayerTimes;
	}
	public void setTimes (ArrayList<String> times){
		this.prayerTimes = times;
	}
	public ArrayList<String> getTimeNames(){
		return timeNames;
	}
	public String getFajr(){
		return prayerTimes.get(FAJR);
		
	}
	public String getSunrise(){
		return prayerTimes.get(SUNRISE);
		
	}
	public String getZuhr(){
		return prayerTimes.get(DHUHR);
		
	}
	public String getAsr(){
		return prayerTimes.get(ASR);
		
	}
	public String getSunset(){
		return prayerTimes.get(SUNSET);
		
	}
	public String getMaghrib(){
		return prayerTimes.get(MAGHRIB);
		
	}
	public String getIsha(){
		return prayerTimes.get(ISHA);
		
	}
	
}

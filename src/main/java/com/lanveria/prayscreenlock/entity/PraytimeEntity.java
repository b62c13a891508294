/*
 * Carries the six times of one day, from fajr through isha, in the order of the fields below, with
 * plain accessors.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * Today's prayer times as epoch millisecond strings; "" until computed.
 * Saved by reflection to the "praytime_entity" prefs.
 */
public class PraytimeEntity {
	/**
	 * Because of the empty defaults, a reader must test for "" before parsing a time as a long;
	 * parsing "" directly throws NumberFormatException.
	 */
	private String fajr = "";
	private String sunrise = "";
	private String zuhr = "";
	private String asr = "";
	private String maghrib = "";
	private String isha = "";

	public String getFajr() {
		return fajr;
	}

	public void setFajr(String fajr) {
		this.fajr = fajr;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getZuhr() {
		return zuhr;
	}

	public void setZuhr(String zuhr) {
		this.zuhr = zuhr;
	}

	public String getAsr() {
		return asr;
	}

	public void setAsr(String asr) {
		this.asr = asr;
	}

	public String getMaghrib() {
		return maghrib;
	}

	public void setMaghrib(String maghrib) {
		this.maghrib = maghrib;
	}

	public String getIsha() {
		return isha;
	}

	public void setIsha(String isha) {
		this.isha = isha;
	}
}

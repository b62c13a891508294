/*
 * Holds one stored day of prayer data as plain strings: the location it was computed for, the
 * date, and each time. The setters and getters only copy values, without parsing or checking them,
 * so callers must agree on the text format.
 */
package com.lanveria.prayscreenlock.util;

/**
 * One row of tb_pray: a day's prayer times as epoch millisecond strings.
 */
public class DateDBEntity extends EntityModel {
	/**
	 * Coordinates are kept as text exactly as the caller passed them.
	 */
	private String latitude;
	private String longitude;
	private String date;
	private String fajar;
	private String sunrise;
	private String shorook;
	private String zuher;
	private String maghrib;
	private String isha;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * These two accessors use a lower-case f, so callers must spell them getfajar and setfajar.
	 */
	public String getfajar() {
		return fajar;
	}

	public void setfajar(String fajar) {
		this.fajar = fajar;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getShorook() {
		return shorook;
	}

	public void setShorook(String shorook) {
		this.shorook = shorook;
	}

	public String getZuher() {
		return zuher;
	}

	public void setZuher(String zuher) {
		this.zuher = zuher;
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

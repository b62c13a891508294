/*
 * A named place with its country and coordinates, shown by LocationResultAdapter as one search
 * result.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * A chosen place; saved by reflection to the "location_entity" prefs.
 */
public class LocationEntity {
	private String name;
	private String country_name;
	/**
	 * The coordinates are plain doubles, so a place whose coordinates were never set reads as 0,
	 * 0.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

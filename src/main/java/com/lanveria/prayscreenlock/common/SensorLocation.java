package com.lanveria.prayscreenlock.common;

/**
 * A place in decimal degrees. The GMT offset and daylight saving hours are not needed for the
 * qibla bearing.
 */
public class SensorLocation {
	private double degreeLat;
	private double degreeLong;

	/**
	 * Latitude and longitude are kept as given, in signed decimal degrees, with no range check.
	 */
	public SensorLocation(double degreeLat, double degreeLong, double gmtDiff, int dst) {
		this.degreeLat = degreeLat;
		this.degreeLong = degreeLong;
	}

	public double getDegreeLat() {
		return degreeLat;
	}

	public double getDegreeLong() {
		return degreeLong;
	}
}

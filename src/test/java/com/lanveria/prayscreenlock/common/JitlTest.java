package com.lanveria.prayscreenlock.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Qibla bearings (London 119°, New York 58.5° east of north). Jitl counts degrees west of north,
 * as CompassView's -(qibla + azimuth) expects.
 */
public class JitlTest {

	private double qibla(double lat, double lng) {
		// Returns negative values because Jitl counts degrees west of north.
		return Jitl.getNorthQibla(new SensorLocation(lat, lng, 0, 0)).getDecimalValue(Direction.NORTH);
	}

	@Test
	public void londonAndNewYork() {
		// Allows half a degree of tolerance.
		assertEquals(-119.0, qibla(51.5074, -0.1278), 0.5);
		assertEquals(-58.5, qibla(40.7128, -74.0060), 0.5);
	}
}

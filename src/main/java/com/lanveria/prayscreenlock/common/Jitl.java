/*
 * Computes the initial great-circle bearing from a given position to the fixed point at latitude
 * 21.423333, longitude 39.823333: atan2 of the spherical bearing terms gives degrees east of
 * north, from -180 to 180, wrapped in a Dms.
 */
package com.lanveria.prayscreenlock.common;

public class Jitl {
	final static private double MKK_LONGITUDE = 39.823333;
	final static private double MKK_LATITUDE = 21.423333;

	static public Dms getNorthQibla(SensorLocation location) {
		double n1 = Math.sin(Utils.DEG_TO_RAD(location.getDegreeLong())
				- Utils.DEG_TO_RAD(MKK_LONGITUDE));
		double n2 = Math.cos(Utils.DEG_TO_RAD((location.getDegreeLat())))
				* Math.tan(Utils.DEG_TO_RAD(MKK_LATITUDE))
				- Math.sin(Utils.DEG_TO_RAD((location.getDegreeLat())))
				* Math.cos(Utils.DEG_TO_RAD(location.getDegreeLong())
						- Utils.DEG_TO_RAD(MKK_LONGITUDE));

		double value = Utils.RAD_TO_DEG(Math.atan2(n1, n2));

		return new Dms(value);
	}

}

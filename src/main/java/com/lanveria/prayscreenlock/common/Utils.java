/*
 * Converts between degrees and radians through Math.toRadians and Math.toDegrees.
 */
package com.lanveria.prayscreenlock.common;

public class Utils {

	public static double DEG_TO_RAD(double degree) {
		return Math.toRadians(degree);
	}

	public static double RAD_TO_DEG(double radian) {
		return Math.toDegrees(radian);
	}
}

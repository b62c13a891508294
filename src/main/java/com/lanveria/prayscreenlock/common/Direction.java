package com.lanveria.prayscreenlock.common;

/**
 * The side of a reference an angle is measured to.
 */
public enum Direction {
	/**
	 * NORTH and EAST count positive, SOUTH and WEST negative in Dms.
	 */
	NORTH, SOUTH, EAST, WEST
}

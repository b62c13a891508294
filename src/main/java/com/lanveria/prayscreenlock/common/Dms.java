package com.lanveria.prayscreenlock.common;

/**
 * An angle in degrees.
 */
public class Dms {
	private double decimal;

	/**
	 * Stored as given, so a negative value is flipped again for SOUTH and WEST: -10 with WEST
	 * gives 10.
	 */
	public Dms(double decimal) {
		this.decimal = decimal;
	}

	/**
	 * The angle as a signed decimal: as given for NORTH and EAST, negated for SOUTH and WEST.
	 */
	public double getDecimalValue(Direction direction) {
		return direction == Direction.NORTH || direction == Direction.EAST ? decimal : -decimal;
	}
}

package com.lanveria.prayscreenlock.praytime;

/**
 * Codes 0 to 3 for setAdjustHighLats; this service passes NONE.
 */
public class HigherLatitudes {
	/* adjusting methods for higher latitudes */
	public static final int NONE = 0; // No adjustment
	public static final int MIDNIGHT = 1; // middle of night
	public static final int ONE_SEVENTH = 2; // 1/7th of night
	public static final int ANGLE_BASED = 3; // angle/60th of night
	
}

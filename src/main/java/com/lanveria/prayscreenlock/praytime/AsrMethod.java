package com.lanveria.prayscreenlock.praytime;

/**
 * Integer codes for setAsrJuristic; only 0 and 1 exist.
 */
public class AsrMethod {
	/* asr juristic methods */
	public static final int SHAFII = 0; // shafi`i, maliki, ja`fari, hanbali
	public static final int HANAFI = 1; // hanafi
	
}

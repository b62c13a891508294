/*
 * Holds integer ids 0 to 7 for calculation methods, each beside a five-element double array of
 * parameters. StarLockService selects Makkah.
 */
package com.lanveria.prayscreenlock.praytime;

public class AngleRule {

	public static int Jafari = 0;
	public static final double[] Jvalues = new double[] { 16, 0, 4, 0, 14 };
	
	public static int Karachi = 1;
	public static final double[] Kvalues = new double[] { 18, 1, 0, 0, 18 };

	public static int ISNA = 2;
	public static final double[] Ivalues = new double[] { 15, 1, 0, 0, 15 };

	public static int MWL = 3;
	public static final double[] MWvalues = new double[] { 18, 1, 0, 0, 17 };

	public static int Makkah = 4;
	public static final double[] MKvalues = new double[] { 18.5, 1, 0, 1, 90 };

	public static int Egypt = 5;
	public static final double[] Evalues = new double[] { 19.5, 1, 0, 0, 17.5 };

	public static int Tehran = 6;
	public static final double[] Tvalues = new double[] { 17.7, 0, 4.5, 0, 14 };

	/**
	 * Custom starts with exactly the same five values as MWL.
	 */
	public static int Custom = 7;
	public static final double[] Cvalues = new double[] { 18, 1, 0, 0, 17 };
}

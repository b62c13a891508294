/*
 * Reads device and app facts: telephony and Wi-Fi identifiers, the Android ID, version name and
 * code, phone number, external storage state and system language. Most values are cached in static
 * fields after the first read and replaced with "-1" when the platform gives nothing.
 * isLocationGet checks whether the coordinates in Common hold a value.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanveria.prayscreenlock.common.Common;

import java.util.Locale;

public class EnviromentUtil {

	/**
	 * Process-wide caches. An empty string, or -1 for versionCode, means the value has not been
	 * read yet.
	 */
	private static String devicedID = "";
	private static String versionName = "";
	private static int versionCode = -1;
	private static String imei = "";
	private static String mac = "";
	private static String number = "";
	private static String android_ID = "";

	/**
	 * 获取唯一性标示
	 * 
	 * @return
	 */
	public static String getDeviceId() {
		// With no context a cached id is still returned, but an unread id gives "-1" and stays
		// uncached.
		return getDeviceId(null);
	}
	
	public static String getDeviceId(Context context) {
		if (TextUtils.isEmpty(devicedID)) {
			if (context == null){
				return "-1";
			}
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			devicedID = telephonyManager.getDeviceId();
			// A null or empty id is stored as "-1". Because that is non-empty, later calls return
			// it without asking again.
			if (TextUtils.isEmpty(devicedID)) {
				devicedID = "-1";
			}
			
		}
		return devicedID;
	}
	
	/**
	 * 获取IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		if (TextUtils.isEmpty(imei)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		}
		// Same caching as the device id: once "-1" is stored, the telephony service is not asked
		// again.
		if (TextUtils.isEmpty(imei)) {
			imei = "-1";
		}
		return imei;
	}

	/**
	 * 获取Android ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidID(Context context) {
		// Not cached: every call reads Settings again, and a null context writes "-1" into the
		// field.
		if (context == null) {
			android_ID = "-1";
		} else {
			android_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return android_ID;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		if (versionName == null || versionName.equals("")) {
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				versionName = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package caches "1.0.0", so later calls return it without asking again.
				versionName = "1.0.0";
				e.printStackTrace();
			}
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		if (versionCode == -1) {
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				// On failure versionCode stays -1, so the next call tries again.
				versionCode = packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionCode;
	}

	/**
	 * 获取用户电话号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		if (TextUtils.isEmpty(number)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			number = telephonyManager.getLine1Number();
		}
		if (TextUtils.isEmpty(number)) {
			number = "-1";
		}
		return number;
	}

	/**
	 * 获取本机WI-FI的MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		if (TextUtils.isEmpty(mac)) {
			// Any exception, such as a missing connection info object, is swallowed and ends in
			// the "-1" fallback below.
			try {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info;
				info = wifi.getConnectionInfo();
				mac = info.getMacAddress();
			} catch (Exception e) {

			}
		}
		if (TextUtils.isEmpty(mac)) {
			mac = "-1";
		}
		return mac;
	}

	/**
	 * 判断SD是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCard() {
		boolean isSDCard = false;
		// Only MEDIA_MOUNTED counts, so read-only mounted storage returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			isSDCard = true;
		} else {
			isSDCard = false;
		}
		return isSDCard;
	}

	/**
	 * 获取系统语言
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalLanguage(Context context) {
		// Returns only the language code, such as "en", without the country.
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		return language;
	}

	public static boolean isLocationGet() {
		// Only "" and " " count as missing for either coordinate.
		return (!" ".equals(Common.mUserLatitude))
				&& (!" ".equals(Common.mUserLongitude))
				&& (!"".equals(Common.mUserLatitude))
				&& (!"".equals(Common.mUserLongitude));
	}
}

/*
 * Answers connectivity questions from the active network reported by the system
 * ConnectivityManager. It reaches the manager through the application instance, so callers pass no
 * Context. Each method reads the active network afresh, and with no active network all three
 * return false.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanveria.prayscreenlock.common.LocationApplication;

public class NetworkUtil {
	
	public static boolean isNetworkAvailable(){
		NetworkInfo netInfo = getNetworkInfo();
		// An active network that reports itself unavailable still gives false.
		return netInfo != null ? netInfo.isAvailable() : false;
	}
	
	
	public static boolean isWifi() {
		NetworkInfo netInfo = getNetworkInfo();
		return netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	
	public static boolean isMobile() {
		NetworkInfo netInfo = getNetworkInfo();
		return netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
		
	}
	
	private static NetworkInfo getNetworkInfo(){
		ConnectivityManager cManager = (ConnectivityManager) LocationApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cManager.getActiveNetworkInfo();
	}
	
	
}

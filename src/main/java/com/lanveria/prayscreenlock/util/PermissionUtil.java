/*
 * Checks the three dangerous permissions listed below and asks the user, in one request with code
 * 0, for only those not yet granted. Below API 23 it returns at once, because permissions there
 * are granted at install time.
 */
package com.lanveria.prayscreenlock.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time (Android 6+) for the dangerous permissions the app uses.
 */
public class PermissionUtil {

	private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static void getPermisson(Activity activity) {
		if (Build.VERSION.SDK_INT < 23)
			return;
		List<String> missing = new ArrayList<String>();
		for (String p : PERMISSIONS) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
				missing.add(p);
		}
		// When everything is already granted, no dialog appears; otherwise the answer arrives in
		// the activity's onRequestPermissionsResult with request code 0.
		if (!missing.isEmpty())
			activity.requestPermissions(missing.toArray(new String[0]), 0);
	}
}

/*
 * Registration never reaches Google: register hands the app's GCMIntentService a made-up id at
 * once, and checkDevice and checkManifest accept any device or manifest, where the library throws
 * on unsupported ones.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

// Stand-in for GCM's GCMRegistrar: the registration id and the on-server flag live in preferences;
// register and unregister answer through the app's GCMIntentService, as the push service would.
public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		toService(context, new Intent(REGISTRATION).putExtra("registration_id", "reg-" + UUID.randomUUID()));
	}

	public static void unregister(Context context) {
		toService(context, new Intent(REGISTRATION).putExtra("unregistered", context.getPackageName()));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	static void toService(Context context, Intent intent) {
		context.startService(intent.setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}

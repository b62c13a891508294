/*
 * Wraps the GCMRegistrar helper in static calls that register the device for push messages,
 * unregister it and release the registrar on shutdown. Registration and unregistration both read
 * the stored registration id, where an empty string means not registered. Each keeps the
 * registrar's registered-on-server flag in step, setting it true after registering and false after
 * unregistering.
 */
package com.lanveria.prayscreenlock.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCMClient {
	
	public static final String SENDER_ID="YOUR_GCM_SENDER_ID";

	public static void registGCM(Context context) {
		try
		{
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			final String regId = GCMRegistrar.getRegistrationId(context);
			if (regId.equals(""))
			{
				GCMRegistrar.register(context, SENDER_ID);
				String finalRegId = GCMRegistrar.getRegistrationId(context);
				Log.d("GCMClient", "GCMClient: registGCM  rid: " + finalRegId);
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				if (!GCMRegistrar.isRegisteredOnServer(context)) {
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
			}

		}catch (Exception e) {
			// Any exception from the checks or the registration is only printed, so the caller
			// gets no failure signal.
			e.printStackTrace();
		}
	}

	public static void unregGCM(Context context) {

		final String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals(""))
			Log.d("GCMClient", "GCM unreged");
		else {
			Log.d("GCMClient", "GCM unreging");
			GCMRegistrar.unregister(context);
			Log.d("GCMClient", "GCM unreged");
		}
		// Runs in both branches, so the flag is cleared even when no registration id was stored.
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	public static void destroy(Context context) {
		// Unregister Broadcast Receiver
		GCMRegistrar.onDestroy(context);

	}
}

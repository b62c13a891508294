package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in for GCM's GCMBroadcastReceiver: forwards the push service's intents to <package>.GCMIntentService.
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GCMRegistrar.toService(context, new Intent(intent));
	}
}

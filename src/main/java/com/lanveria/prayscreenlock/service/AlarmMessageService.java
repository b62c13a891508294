package com.lanveria.prayscreenlock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by PollingUtil's repeating alarm; each start asks the open chat to fetch new messages.
 */
public class AlarmMessageService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sent as an implicit broadcast, so any receiver registered for "get_message" gets it.
		sendBroadcast(new Intent("get_message"));
		// If the process is killed, the system does not restart the service; the next alarm starts
		// it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

package com.lanveria.prayscreenlock.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One location fix from GPS or the network, whichever answers first. If none comes within
 * TIMEOUT, the newest last known location (or null) is reported instead. Callbacks run on the
 * main thread.
 */
public class MyLocation {

	/**
	 * Milliseconds, here 20 seconds, before falling back to the last known locations.
	 */
	private static final long TIMEOUT = 20000;

	public interface LocationResult {
		void gotLocation(Location location);
	}

	private LocationManager lm;
	private LocationResult result;
	private Handler handler = new Handler(Looper.getMainLooper());

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			finish(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The newer of the two last known fixes by time wins, and a missing one yields to the
			// other. Null comes only when both are missing. For example, gps at 1000 ms and net at
			// 2000 ms gives net.
			finish(gps == null || net != null && net.getTime() > gps.getTime() ? net : gps);
		}
	};

	/**
	 * Starts the fix; false (and no callback) when neither provider is enabled.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		// Starting again on the same instance replaces the earlier callback.
		this.result = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps && !network)
			return false;
		if (gps)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		if (network)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		handler.postDelayed(timeout, TIMEOUT);
		return true;
	}

	private void finish(Location location) {
		// Stopping the timeout and both providers first means only the first fix counts. The
		// result is cleared before the callback, so a later fix or the timeout reports nothing
		// more.
		handler.removeCallbacks(timeout);
		lm.removeUpdates(listener);
		if (result != null) {
			LocationResult r = result;
			result = null;
			r.gotLocation(location);
		}
	}
}

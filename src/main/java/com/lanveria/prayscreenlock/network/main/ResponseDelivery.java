package com.lanveria.prayscreenlock.network.main;

import android.os.Handler;
import android.os.Looper;

import com.lanveria.prayscreenlock.network.main.Request.RequestListener;

import org.apache.http.HttpStatus;

/**
 * Parses on the calling (worker) thread and calls the listener on the main thread. A null
 * response (network failure or non-200) gives onError(1, ...).
 */
public class ResponseDelivery {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void deliveryResponse(final Request request, final Response response) {
		// Without a listener, the response is not parsed at all.
		final RequestListener listener = request.getListener();
		if (listener == null) {
			return;
		}
		// Parsed on the calling thread before posting. A parse exception propagates there, and no
		// callback runs.
		final Object result = response == null ? null : request.parseResponse(response);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response == null) {
					listener.onError(1, "network error");
				} else if (response.getStatusCode() != HttpStatus.SC_OK) {
					listener.onError(response.getStatusCode(), response.getErrMessage());
				} else {
					listener.onSuccess(result);
				}
			}
		});
	}
}

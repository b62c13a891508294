package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

// Stand-in for the Facebook SDK 3 UiLifecycleHelper: its callback hears the active session from
// onCreate or onResume until onPause, and always hears the login result handed to onActivityResult.
public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.listen(callback, true);
	}

	public void onResume() {
		Session.listen(callback, true);
	}

	public void onPause() {
		Session.listen(callback, false);
	}

	public void onDestroy() {
		Session.listen(callback, false);
	}

	/**
	 * Saves nothing here; the SDK stores the active session in the bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(requestCode, resultCode, callback);
		}
	}
}

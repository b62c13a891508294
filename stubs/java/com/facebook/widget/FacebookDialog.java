package com.facebook.widget;

import android.os.Bundle;

// Stand-in for the Facebook SDK 3 FacebookDialog: only the result callback the app hands on.
public class FacebookDialog {

	public static class PendingCall {
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}
}

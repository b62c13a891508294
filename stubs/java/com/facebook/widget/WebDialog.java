package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

// Stand-in for the Facebook SDK 3 WebDialog feed dialog: with an open session, show() posts at once
// and completes with a new post id; without one it completes with an error.
public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int posts;
	private final Session session;
	private final OnCompleteListener listener;

	WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		if (listener == null) {
			return;
		}
		if (session != null && session.isOpened()) {
			Bundle values = new Bundle();
			values.putString("post_id", session.getUser().getProperty("id") + "_" + (++posts));
			listener.onComplete(values, null);
		} else {
			listener.onComplete(new Bundle(), new FacebookException("No open session"));
		}
	}

	public static class FeedDialogBuilder {

		private final Session session;
		private OnCompleteListener listener;

		/**
		 * The parameters are ignored here; the SDK sends them as the feed post's fields.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, listener);
		}
	}
}

/*
 * A press always starts a fresh login, even with a session already open, where the SDK's button
 * offers to log out instead; user info comes straight from the session, with no Graph request.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

// Stand-in for the Facebook SDK 3 LoginButton: a press starts a login (then calls the app's own
// click listener); on each session change it reports the signed-in user, or null, a moment later.
public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private OnClickListener extraListener;
	private UserInfoChangedCallback userInfoCallback;
	private final Session.StatusCallback sessionCallback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, SessionState state, Exception exception) {
			post(new Runnable() {
				@Override
				public void run() {
					if (userInfoCallback != null) {
						userInfoCallback.onUserInfoFetched(session.getUser());
					}
				}
			});
		}
	};

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.login((Activity) getContext());
				if (extraListener != null) {
					extraListener.onClick(v);
				}
			}
		});
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		extraListener = l;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoCallback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Session.listen(sessionCallback, true);
	}

	@Override
	protected void onDetachedFromWindow() {
		Session.listen(sessionCallback, false);
		super.onDetachedFromWindow();
	}
}

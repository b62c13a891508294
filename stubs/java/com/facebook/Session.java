package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the Facebook SDK 3 Session. No Facebook account is signed in on the device unless a
// test calls signIn; a login (LoginButton -> com.facebook.LoginActivity) then opens the session,
// otherwise it ends cancelled. State changes reach the listening callbacks (helpers, login buttons).
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static final int LOGIN_REQUEST = 0xface;
	static GraphUser account;
	private static Session active;
	private static final List<StatusCallback> listeners = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.OPENING;
	private GraphUser user;

	/** Test hook: signs a user in with the given properties (name, value, ...) and opens a session. */
	public static void signIn(Object... properties) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < properties.length; i += 2) {
			map.put((String) properties[i], properties[i + 1]);
		}
		account = new GraphUser(map);
		setActiveSession(new Session());
		active.open(null);
	}

	/** Test hook, a fresh start between tests: no account, no session, no listeners. */
	public static void reset() {
		account = null;
		active = null;
		listeners.clear();
	}

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * Just swaps the static reference; the SDK also sends a local broadcast about the new session.
	 */
	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Starts a login for a new active session; the result comes back through UiLifecycleHelper. */
	public static void login(Activity activity) {
		setActiveSession(new Session());
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST);
	}

	public static void listen(StatusCallback callback, boolean on) {
		listeners.remove(callback);
		if (on) {
			listeners.add(callback);
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	/** The signed-in user while the session is open, else null. */
	public GraphUser getUser() {
		return isOpened() ? user : null;
	}

	/**
	 * Only moves to CLOSED here; the SDK also deletes the cached access token.
	 */
	public void closeAndClearTokenInformation() {
		change(SessionState.CLOSED, null, null);
	}

	void onActivityResult(int requestCode, int resultCode, StatusCallback callback) {
		if (requestCode != LOGIN_REQUEST || state != SessionState.OPENING) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && account != null) {
			open(callback);
		} else {
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Login cancelled"), callback);
		}
	}

	private void open(StatusCallback callback) {
		user = account;
		change(SessionState.OPENED, null, callback);
	}

	private void change(SessionState newState, Exception exception, StatusCallback callback) {
		state = newState;
		if (this != active) {
			return;
		}
		List<StatusCallback> all = new ArrayList<StatusCallback>(listeners);
		if (callback != null && !all.contains(callback)) {
			all.add(callback);
		}
		for (StatusCallback c : all) {
			c.call(this, newState, exception);
		}
	}
}

package com.facebook;

// Stand-in for the Facebook SDK 3 SessionState.
public enum SessionState {
	/**
	 * Lacks the SDK's CREATED and CREATED_TOKEN_LOADED states.
	 */
	OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}

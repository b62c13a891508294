package com.facebook;

// Stand-in for the Facebook SDK 3 FacebookOperationCanceledException: a login the user did not finish.
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}

package com.facebook;

import android.app.Activity;
import android.os.Bundle;

// Stand-in for the Facebook SDK 3 login screen: answers at once, OK when a test has signed a user
// in (Session.signIn), cancelled otherwise.
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Session.account != null ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}

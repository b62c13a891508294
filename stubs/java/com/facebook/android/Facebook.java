package com.facebook.android;

import android.content.Intent;

// Stand-in for the Facebook SDK 3 deprecated Facebook class: a fresh instance has no login to finish.
public class Facebook {

	public Facebook(String appId) {
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}

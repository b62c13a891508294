/*
 * Holds one process-wide lock window. getInstance creates it once, and setLockView swaps in a new
 * view after taking down any view still shown. lock and unlock then add and remove that view
 * through the WindowManager. isLocked stops a second add of a view already shown and a removal
 * when nothing is shown.
 */
package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the lock view as a full-screen window above all others (needs SYSTEM_ALERT_WINDOW).
 */
public class LockLayer {
	private static LockLayer mLockLayer;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	private View mLockView;
	private boolean isLocked;

	private LockLayer(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
	}

	public static synchronized LockLayer getInstance(Context context) {
		if (mLockLayer == null) {
			// The application context is kept rather than the caller's, so the long-lived
			// singleton holds no Activity.
			mLockLayer = new LockLayer(context.getApplicationContext());
		}
		return mLockLayer;
	}

	/** A view still shown from an earlier lock screen is removed first. */
	public void setLockView(View view) {
		unlock();
		mLockView = view;
	}

	public synchronized void lock() {
		if (mLockView != null && !isLocked) {
			mWindowManager.addView(mLockView, mParams);
			isLocked = true;
		}
	}

	public synchronized void unlock() {
		if (isLocked) {
			mWindowManager.removeView(mLockView);
			isLocked = false;
		}
	}
}

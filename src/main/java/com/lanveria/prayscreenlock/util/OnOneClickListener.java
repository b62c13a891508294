/*
 * Click listener that passes at most one click per second on to onOneClick and drops the rest.
 */
package com.lanveria.prayscreenlock.util;

import android.os.SystemClock;
import android.view.View;

public abstract class OnOneClickListener implements View.OnClickListener {
	
    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // For clicks at 5000, 5600 and 6100 ms, the first passes, 600 ms later is dropped, and
        // 1100 ms after the first passes. Dropped clicks never reset the timer.
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL){
            lastClickTime = currentTime;
            onOneClick(v); 
        }
        // else, discard
    }

    public abstract void onOneClick(View v);
}

package com.lanveria.prayscreenlock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.network.main.RequestConfig;
import com.lanveria.prayscreenlock.util.LocationUtil;

import java.util.function.BooleanSupplier;

import server.Backend;

/** What the tests share: the stand-in backend, a stored place, and waiting on the main looper. */
public class TestSupport {

    /** Starts the stand-in backend (once) and points the app's server and geocoding settings at it. */
    public static void useBackend() throws Exception {
        // These are static fields; they must be set before the app builds any request.
        RequestConfig.SERVER_RUL = Backend.start();
        LocationUtil.GEOCODE_URL = Backend.geocodeUrl();
    }

    /** Stores a place as the location fix does (prefs "default" and Common). */
    public static void storeLocation(Context context, double lat, double lng) {
        // commit() writes synchronously, so the place is stored before the test goes on.
        context.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putString("user_latitude", "" + lat).putString("user_longitude", "" + lng).commit();
        Common.mUserLatitude = "" + lat;
        Common.mUserLongitude = "" + lng;
    }

    /** Runs the main looper until the condition holds (10 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each round runs callbacks that background threads posted to the main looper; the short
        // sleep gives those threads time to post.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails here as an assertion instead of letting the test go on.
        assertTrue(condition.getAsBoolean());
    }
}

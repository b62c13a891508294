/*
 * Runs the app as a host would and reports what it reaches, without asserting anything. start()
 * launches the manifest's launcher intent. Then, for a wall-clock period, it keeps draining
 * started services and activities, sends the GPS location again and idles the main looper. Each
 * activity opened is kept in screens in the order it was reached. After the loop, show() prints
 * each screen's visible texts and, if the screen has a size, draws its decor view to a PNG named
 * by index and class.
 */
package com.lanveria.prayscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part and no more. It runs the stand-in backend and points the app at
 * it, gives the location stand-in a fix (-Dlat=, -Dlng=) and the device its time zone (-Dtz=, else the
 * machine's), starts the manifest's launcher activity,
 * creates the services and activities that the app starts, runs the main looper, and for each
 * screen reached prints its visible texts and saves a PNG under target/screens/.
 * Run: mvn -q test -Dtest=StartApp [-Dlat=51.5074 -Dlng=-0.1278 -Dtz=Europe/London] [-Dseconds=15]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Every activity opened, in order; an activity's index here names its output.
     */
    private final List<Activity> screens = new ArrayList<Activity>();
    /** One instance per service class, as Android keeps; each start request calls onStartCommand again. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
    /**
     * Counts start requests across all services, so each onStartCommand gets its own id, rising
     * from 1.
     */
    private int startId;

    @Test
    public void start() throws Exception {
        TestSupport.useBackend();
        if (System.getProperty("tz") != null) {
            // The time zone is set before any app code runs, so the times the app computes use it.
            TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("tz")));
        }
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // The GPS provider is enabled so the app's GPS requests get answers.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "21.4225")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lng", "39.8262")));
        fix.setTime(System.currentTimeMillis());

        // The launcher activity is taken from the manifest, not named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        // Runs for -Dseconds of real time, 15 by default; -Dseconds=30 ends the loop after 30000
        // ms.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "15"));
        while (System.currentTimeMillis() < end) {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> c = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                if (!services.containsKey(c)) {
                    // The first request for a class creates its service; later requests reuse that
                    // controller.
                    services.put(c, Robolectric.buildService(c, service).create());
                }
                // Each request's own intent goes into onStartCommand, with flags 0.
                services.get(c).withIntent(service).startCommand(0, ++startId);
            }
            // The location is sent on every pass, so listeners registered later still receive it.
            shadowOf(lm).simulateLocation(fix);
            Intent next;
            // Activities opened here may start more, and this loop drains those too.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps 50 ms of real time so work on other threads can post back before the next
            // pass.
            Thread.sleep(50);
        }
        for (Activity a : screens) {
            show(a);
        }
    }

    private void open(Intent intent) throws Exception {
        // Loads the component's class name and narrows it to Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity to resumed and visible before it is recorded.
        screens.add(Robolectric.buildActivity(c, intent).setup().get());
        System.out.println("started " + c.getSimpleName());
    }

    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        // The index joins the class name, for example 0-SplashActivity, so two screens of one
        // class get different files.
        String name = screens.indexOf(a) + "-" + a.getClass().getSimpleName();
        System.out.println("== " + name + (a.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        for (String t : texts) {
            System.out.println("   " + t);
        }
        // Only a decor view with a size can be drawn; one of zero size prints its texts but saves
        // no PNG.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private static void collect(View v, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines become spaces so each text prints on one line.
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}

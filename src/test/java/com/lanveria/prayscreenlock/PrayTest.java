/*
 * Checks the launch and location flow and the Pray tab with Robolectric: splash to main screen,
 * location fixes and city names, the six prayer times with their countdown and ring, the
 * set-location dialog, the countries database copy and the Qibla compass. Tests move the default
 * time zone with localTime so that "now" falls at a chosen local hour, and pick a longitude whose
 * mean noon is 12:00 there. That makes which prayer comes next predictable. Location is fed
 * through the shadow LocationManager or stored ahead of time with TestSupport.storeLocation. The
 * splash hands off to StarLockService for locating, which runLocateService runs by hand.
 */
package com.lanveria.prayscreenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.CompassActivity;
import com.lanveria.prayscreenlock.activity.SplashActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.dao.RawDataBase;
import com.lanveria.prayscreenlock.entity.LocationEntity;
import com.lanveria.prayscreenlock.praytime.AngleRule;
import com.lanveria.prayscreenlock.praytime.PrayTime;
import com.lanveria.prayscreenlock.praytime.Times;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.ClickLimit;
import com.lanveria.prayscreenlock.util.CountDownUtil;
import com.lanveria.prayscreenlock.util.FileUtils;
import com.lanveria.prayscreenlock.util.LocationUtil;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.util.TimeUtil;
import com.lanveria.prayscreenlock.widget.CountdownView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Launch, location and city, the Pray tab's times and countdown, set location, Qibla. */
@RunWith(RobolectricTestRunner.class)
public class PrayTest {

    /**
     * Shared by every test; its preferences, started services and system services are what the
     * assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Captured when the test object is built, before any localTime call changes the default, so
     * tearDown can restore it.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        // The coordinates live in static fields, so earlier tests' values are overwritten before
        // each run.
        Common.mUserLatitude = " ";
        Common.mUserLongitude = " ";
        Common.isFirstTutorialShow = true;
        // Drops services started by earlier tests so the next started service read by
        // runLocateService is this test's locate request.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Sets the zone so that it is now h:m there; returns the longitude whose mean noon is 12:00 in it. */
    static double localTime(int h, int m) {
        long day = 86400000L;
        // Finds the zone offset in [-12 h, 12 h) that makes the current UTC instant read h:m
        // locally. Example: at 10:00 UTC with h = 13, m = 0, the sum is 13 h - 10 h + 12 h = 15 h,
        // which gives 15 h - 12 h = +3 h.
        long off = Math.floorMod(h * 3600000L + m * 60000L - System.currentTimeMillis() + day / 2, day) - day / 2;
        // SimpleTimeZone takes whole milliseconds, and truncating to whole minutes keeps the
        // result close to h:m. For negative offsets the remainder is negative, so truncation goes
        // toward zero.
        off -= off % 60000;
        TimeZone.setDefault(new SimpleTimeZone((int) off, "test"));
        // The sun moves 1 degree every 4 minutes, or 240000 ms, so +3 h (10800000 ms) gives
        // longitude 45.
        return off / 240000.0;
    }

    private Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time so the fix counts as fresh.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Runs the location request the splash asks StarLockService for. */
    private void runLocateService() {
        // The splash only records the service intent; the action is checked before the service is
        // run with it.
        Intent locate = shadowOf(app).getNextStartedService();
        assertEquals("action_locate", locate.getAction());
        // Runs onStartCommand once with flags 0 and start id 1, as the system would for the first
        // start.
        Robolectric.buildService(StarLockService.class, locate).create().startCommand(0, 1);
    }

    private AppStartActivity followTo(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppStartActivity.class, next).setup().get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void launchWithStoredPlaceReachesPrayTabWithSixTimes() throws Exception {
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the main screen asynchronously, so the test waits until an activity
        // intent is queued.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        AppStartActivity main = followTo(splash);

        ListView list = main.findViewById(R.id.timeList);
        assertEquals(6, list.getAdapter().getCount());
        int[] names = {R.string.Fajar, R.string.Sunrise, R.string.Shorook, R.string.Zuher, R.string.Maghrib, R.string.Isha};
        long last = 0;
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(main.getString(names[i]), text(row, R.id.pray_name));
            // Each current time is an epoch-millisecond string; the loop checks they rise strictly
            // and that each row shows its formatted value.
            long t = Long.parseLong(main.getCurrent_time().get(i));
            assertTrue(t > last);
            last = t;
            assertEquals(TimeUtil.formatLong2Time(main, t), text(row, R.id.pray_time));
            // first run: every alarm on but Fajr's (and Sunrise has none)
            assertEquals(i != 0 && i != 1, ((CheckBox) row.findViewById(R.id.iv_alarm_switch)).isChecked());
        }

        // the tab's view is destroyed and made again (detach, attach): the kept view comes back, also
        // once taken out of its old container (r7 wraps it in a frame that a newer manager does not)
        Fragment pray = main.getSupportFragmentManager().findFragmentById(R.id.content);
        main.getSupportFragmentManager().beginTransaction().detach(pray).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        ((ViewGroup) list.getRootView()).removeAllViews();
        main.getSupportFragmentManager().beginTransaction().attach(pray).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // assertSame, not equals: the fragment must give back the very same list instance after
        // re-attaching.
        assertSame(list, main.findViewById(R.id.timeList));
    }

    @Test
    public void locationFixIsSavedAndItsCityShownOnPrayTab() throws Exception {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runLocateService();
        Location mecca = fix(21.4225, 39.8262);
        // The fix is sent again on every poll, so a listener registered after the first poll still
        // receives it.
        TestSupport.waitFor(() -> {
            shadowOf(lm).simulateLocation(mecca);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // The latitude is already saved by the time the main screen is queued.
        assertEquals("21.4225", app.getSharedPreferences("default", 0).getString("user_latitude", ""));
        AppStartActivity main = followTo(splash);
        // The city name is looked up after the screen opens, so the test waits for it instead of
        // reading it at once.
        TestSupport.waitFor(() -> "Mecca".equals(text(main.mainLayout, R.id.location_show_name_tv)));
        assertEquals(6, main.getCurrent_time().size());
    }

    @Test
    public void noProviderOpensLocationSettingsAndLocatesAgainOnReturn() throws Exception {
        // With both providers off the locate flow cannot get a fix and asks the user through a
        // dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runLocateService();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Returning from settings with RESULT_OK must start locating again.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("action_locate", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void prayTabCountsDownToNextPrayerWithItsRing() throws Exception {
        // Sets now to 13:00 local with mean noon at 12:00, so at latitude 21.4 the interval under
        // way is the one between times 2 and 3, with times 3 as the next prayer.
        double lng = localTime(13, 0);
        TestSupport.storeLocation(app, 21.4225, lng);
        AppStartActivity main = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Three seconds of idling lets the posted countdown updates fill the labels and ring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<String> times = main.getCurrent_time();
        long dhuhr = Long.parseLong(times.get(2)), asr = Long.parseLong(times.get(3));
        View tab = main.mainLayout;
        assertEquals("Asr", text(tab, R.id.count_down_name_tv));
        assertEquals(TimeUtil.formatLong2Time(main, asr), text(tab, R.id.count_down_current_time_tv));
        String[] hms = text(tab, R.id.count_down_remain_tv).split(":");
        // Turns the H:M:S label into milliseconds so it can be compared with the time left until
        // Asr.
        long remain = (Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2])) * 1000L;
        // A 5 s tolerance covers time that passes during setup and idling.
        assertEquals(asr - System.currentTimeMillis(), remain, 5000);
        CountdownView ring = main.mainLayout.findViewById(R.id.count_down_view);
        long max = ReflectionHelpers.getField(ring, "mMax");
        long progress = ReflectionHelpers.getField(ring, "mProgress");
        // The ring spans the whole interval from the previous time to the next one, and its
        // progress is the part already elapsed.
        assertEquals(asr - dhuhr, max);
        assertEquals(max - remain, progress, 5000);
    }

    /** Before Fajr the countdown runs from midnight to Fajr; after Isha from Isha to midnight. */
    @Test
    public void countdownEdgesBeforeFajrAndAfterIsha() {
        Context ctx = app;
        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(Times.FLOATING);
        prayers.setCalcMethod(AngleRule.Makkah);

        // At 02:30 local no prayer has passed yet, so the countdown targets Fajr, index 0, and its
        // span starts at midnight (hour 0).
        List<String> times = PrayTimeUtil.getPrayTimeList(prayers, 21.4225, localTime(2, 30));
        long fajr = Long.parseLong(times.get(0));
        assertEquals(0, CountDownUtil.getCurrentIndex(times));
        assertEquals(fajr - CountDownUtil.getHourInMillis(0), CountDownUtil.getCountdownMax(times));
        assertEquals(fajr - System.currentTimeMillis(), CountDownUtil.getCurrentCountTime(times), 2000);
        assertEquals(ctx.getString(R.string.Fajar), PrayTimeUtil.getPrayTimeTypeByindex(ctx, 0));
        assertEquals(fajr, PrayTimeUtil.getCurrentPrayTime(times));

        // At 22:30 every prayer has passed; index -1 means the target is midnight, taken as hour
        // 24 of today, and the span runs from Isha (index 5).
        times = PrayTimeUtil.getPrayTimeList(prayers, 21.4225, localTime(22, 30));
        long midnight = CountDownUtil.getHourInMillis(24);
        assertEquals(-1, CountDownUtil.getCurrentIndex(times));
        assertEquals(midnight - Long.parseLong(times.get(5)), CountDownUtil.getCountdownMax(times));
        assertEquals(midnight - System.currentTimeMillis(), CountDownUtil.getCurrentCountTime(times), 2000);
        assertEquals(ctx.getString(R.string.midnight), PrayTimeUtil.getPrayTimeTypeByindex(ctx, -1));
        assertEquals(midnight, PrayTimeUtil.getCurrentPrayTime(times));
    }

    private Dialog openSetLocation(AppStartActivity main) {
        main.mainLayout.findViewById(R.id.location_btn).performClick();
        // The location button shows a dialog and does not start an activity, so the latest shadow
        // dialog is the one to check.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void setLocationAutomaticallySavesCityAndRecalculates() throws Exception {
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppStartActivity main = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        List<String> before = new ArrayList<>(main.getCurrent_time());
        Dialog d = openSetLocation(main);
        // The fix arrives while the dialog is open, and the dialog resolves it to a city name
        // asynchronously.
        shadowOf(lm).simulateLocation(fix(30.0444, 31.2357));
        TestSupport.waitFor(() -> "Cairo".equals(((TextView) d.findViewById(R.id.location_name_tv)).getText().toString()));

        d.findViewById(R.id.location_sure_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals("30.0444", app.getSharedPreferences("default", 0).getString("user_latitude", ""));
        assertEquals("Cairo", text(main.mainLayout, R.id.location_show_name_tv));
        // A new place must change at least one of the computed times compared with the copy taken
        // before.
        assertNotEquals(before, main.getCurrent_time());
        d.show(); // the same dialog shown and closed once more
        d.dismiss();
    }

    @Test
    public void setLocationBySearchingCountriesSavesCityAndRecalculates() throws Exception {
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        // The countries database is copied into this directory, which must exist first.
        new File(FileUtils.DB_DIR).mkdirs();
        // Sets ClickLimit's static last-click time to -800 so click state left by another test
        // does not carry over into the clicks below.
        ReflectionHelpers.setStaticField(ClickLimit.class, "lastClick", -800L);
        AppStartActivity main = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        List<String> before = new ArrayList<>(main.getCurrent_time());
        Dialog d = openSetLocation(main);
        d.findViewById(R.id.hanset_btn).performClick();
        ((EditText) d.findViewById(R.id.location_input_et)).setText("Cairo");
        d.findViewById(R.id.search_location_btn).performClick();
        ListView results = d.findViewById(R.id.location_result_lv);
        // Search results fill the list asynchronously; the test waits for a non-empty adapter.
        TestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);

        LocationEntity city = (LocationEntity) results.getAdapter().getItem(0);
        assertTrue(city.getName().contains("Cairo"));
        // Picking result 0 must close the dialog, save the coordinates and update the tab, like
        // the automatic path.
        results.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // The preference holds the latitude in its string form, so the double is turned into a
        // string with + "".
        assertEquals(city.getLatitude() + "", app.getSharedPreferences("default", 0).getString("user_latitude", ""));
        assertEquals(city.getName(), text(main.mainLayout, R.id.location_show_name_tv));
        assertNotEquals(before, main.getCurrent_time());
    }

    /** A first copy of the countries database that fails is made again on the next search. */
    @Test
    public void failedCountriesCopyIsMadeAgainNextTime() throws Exception {
        new File(FileUtils.DB_DIR).mkdirs();
        // Removing any earlier copy forces openDatabase to copy from the raw resource again.
        new File(FileUtils.DB_DIR + "countries.db").delete();
        Resources res = app.getResources();
        // Wraps the application so that reading any raw resource fails on the first read, while
        // everything else still comes from the real resources.
        Context failingRead = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new InputStream() {
                            @Override
                            public int read() throws IOException {
                                throw new IOException("read failed");
                            }
                        };
                    }
                };
            }
        };
        // The failed copy gives null instead of a database.
        assertNull(new RawDataBase(failingRead).openDatabase("countries.db", R.raw.countries));
        // A second open with working resources must copy again and not keep a partial file from
        // the failed attempt; over 1000 rows shows the full data arrived.
        SQLiteDatabase db = new RawDataBase(app).openDatabase("countries.db", R.raw.countries);
        assertTrue(db.rawQuery("SELECT * FROM locations", null).getCount() > 1000);
        db.close();
    }

    @Test
    public void compassTurnsToQiblaWithTheSensor() throws Exception {
        TestSupport.storeLocation(app, 51.5074, -0.1278);
        LocationUtil.saveLocationNameToSp(app, "London");
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the compass screen opens so the screen can find
        // one and register for it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(orientation);
        AppStartActivity main = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        main.mainLayout.findViewById(R.id.compass_btn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<CompassActivity> screen = Robolectric.buildActivity(CompassActivity.class, open).setup();
        CompassActivity compass = screen.get();
        assertEquals("London", text(compass.getWindow().getDecorView(), R.id.city));

        // facing 30°, the needle turns to the Qibla from London (119°): 119 - 30
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {30, 0, 0}).build());
        // Idling lets the posted pointer update finish before its direction field is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        float direction = ReflectionHelpers.getField(compass.findViewById(R.id.compass_pointer), "mDirection");
        // Allows 1 degree of rounding around the expected 89.
        assertEquals(89, direction, 1);

        screen.pause(); // leaving the screen lets the sensor go; coming back takes it again
        // No listener remains while paused, and after resume exactly one is registered again.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        screen.resume();
        assertEquals(1, shadowOf(sm).getListeners().size());
    }
}

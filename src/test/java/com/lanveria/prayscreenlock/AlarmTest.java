/*
 * Robolectric tests that drive the app's prayer alarms through the shadow AlarmManager and check
 * what follows: which activity starts, what MediaUtil's player holds, and what times are stored.
 * Alarms get armed in three ways: directly through AlarmUtil, by setting up AppStartActivity, or
 * by creating StarLockService. Each is then fired by hand and the main looper is idled so that the
 * delivered intent is handled. Helpers find an alarm by the "alarmid" extra of its PendingIntent,
 * re-arm and fire one within the current minute, and drag a lock card to the right. setUp and
 * tearDown reset the shared singletons and the default time zone that the tests rely on.
 */
package com.lanveria.prayscreenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.MainActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.AlarmUtil;
import com.lanveria.prayscreenlock.util.AppConstant;
import com.lanveria.prayscreenlock.util.CountDownUtil;
import com.lanveria.prayscreenlock.util.MediaUtil;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.LockLayer;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Per-prayer alarms (arm, ring, stop) and the midnight refresh. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Captured when the test instance is built, before any test body runs, so tearDown can put the
     * zone back whatever a test changes.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        Common.isFirstTutorialShow = true;
        // Clears LockLayer's static instance so that the lock view built in this test uses the
        // current application.
        ReflectionHelpers.setStaticField(LockLayer.class, "mLockLayer", null);
        // Both raw sounds get media info (3000 ms long, no preparation delay), so the shadow
        // player can accept and play them as data sources.
        for (int raw : new int[] {R.raw.chenli, R.raw.other}) {
            ShadowMediaPlayer.addMediaInfo(source(raw), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    @After
    public void stopRing() {
        // MediaUtil is a singleton, so a ring left playing would carry its player into the next
        // test.
        MediaUtil.getInstance().cancelAlarmRing();
        TimeZone.setDefault(savedZone);
    }

    /**
     * Builds the android.resource URI from the package name and the raw id; the assertions compare
     * the player's data source against this exact form.
     */
    private DataSource source(int raw) {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
    }

    private MediaPlayer player() {
        // Reads MediaUtil's private mediaPlayer field; the tests expect it to be null once a ring
        // has been stopped or never started.
        return ReflectionHelpers.getField(MediaUtil.getInstance(), "mediaPlayer");
    }

    /** The newest alarm armed for prayer id. */
    private ScheduledAlarm alarmFor(int id) {
        // Every scheduled alarm is checked and the last match is kept, so a re-armed prayer yields
        // its newest alarm; null means none was armed.
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // The id is compared as text, so prayer 3 matches only an "alarmid" extra of "3".
            if ((id + "").equals(shadowOf(a.operation).getSavedIntent().getStringExtra("alarmid"))) {
                found = a;
            }
        }
        return found;
    }

    /** Re-arms prayer id for this minute, as a recalculation the same day does, and fires it. */
    private void ringNow(int id) throws InterruptedException {
        // If the second is past 57, this waits for the next minute, so the alarm is armed and
        // fired within one minute; at 12:05:58 it waits until 12:06:00.
        while (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(200);
        }
        Calendar now = Calendar.getInstance();
        AlarmUtil.setAlarmTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), app, id);
        // fireAlarm only delivers the PendingIntent; idling the main looper runs the work posted
        // by the receiver.
        shadowOf(am).fireAlarm(alarmFor(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipeRight(View card) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at x=10 and ends at 80% of ScreenAdapterUtil.width, all at y=300, with
        // the events 50 ms apart.
        float x = ScreenAdapterUtil.width * 0.8f;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 300, 0));
        // One second of looper time lets the card's release animation and the activity finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void switchedOnAlarmRingsAdhanOnLockScreenAndSwipeStopsIt() throws Exception {
        TestSupport.storeLocation(app, 21.4225, PrayTest.localTime(13, 0));
        AppStartActivity main = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        for (int i = 0; i < 6; i++) { // at 13:00 Fajr, Sunrise and Dhuhr have passed: no alarm till midnight
            if (i < 3) assertNull(alarmFor(i));
            else assertEquals(Long.parseLong(main.getCurrent_time().get(i)), alarmFor(i).triggerAtTime, 1000);
        }
        ListView list = main.findViewById(R.id.timeList);
        // Row 0 is Fajr; clicking its switch must store the switch state under key "0".
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_alarm_switch).performClick();
        assertTrue(SharedPreferenceUtil.getSwitchState(app, "0"));

        ringNow(0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(player().isPlaying());
        // Fajr rings the chenli sound.
        assertEquals(source(R.raw.chenli), shadowOf(player()).getDataSource());

        MainActivity lock = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // MainActivity keeps the alarm card in its private "lock" field.
        View card = ReflectionHelpers.getField(lock, "lock");
        assertEquals("It is time for Fajr", ((TextView) card.findViewById(R.id.tv_alarm_tip)).getText().toString());
        assertEquals(lock.getString(R.string.fling_close_alarm), ((TextView) card.findViewById(R.id.slider)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the adhan plays to its end
        swipeRight(card.findViewById(R.id.ll_root));
        assertTrue(lock.isFinishing());
        // Stopping the ring releases the player, so MediaUtil's field goes back to null.
        assertNull(player());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Dhuhr's alarm then rings its own sound, not Fajr's again
        ringNow(2);
        assertEquals(source(R.raw.other), shadowOf(player()).getDataSource());
    }

    @Test
    public void alarmWithItsSwitchOffStaysSilent() throws Exception {
        ringNow(0); // Fajr's switch is off on first run
        // With the switch off, no lock screen starts and no player is created.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(player());
    }

    @Test
    public void midnightAlarmRefreshesTheDaysTimesAndAlarms() throws Exception {
        TestSupport.storeLocation(app, 21.4225, PrayTest.localTime(0, 1));
        Robolectric.buildService(StarLockService.class).create();
        // Creating the service arms a daily repeating alarm first: it triggers at
        // CountDownUtil.getHourInMillis(24) and repeats every AlarmManager.INTERVAL_DAY.
        ScheduledAlarm midnight = shadowOf(am).getScheduledAlarms().get(0);
        assertEquals(CountDownUtil.getHourInMillis(24), midnight.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, midnight.interval);
        // Before the midnight alarm fires, no Fajr time is stored yet, so the getter returns an
        // empty string.
        assertEquals("", PrayTimeUtil.getPrayTimeEntityFromSp(app).getFajr());

        // Firing the midnight alarm must compute the day's times and arm all six prayers at them.
        shadowOf(am).fireAlarm(midnight);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> times = PrayTimeUtil.getPrayTimeListFromSp(app);
        for (int i = 0; i < 6; i++) {
            assertEquals(Long.parseLong(times.get(i)), alarmFor(i).triggerAtTime, 1000);
        }
    }

    @Test
    public void alarmThatAlreadyRangAtItsMinuteDoesNotRingAgain() throws Exception {
        AppStartActivity main = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        ListView list = main.findViewById(R.id.timeList);
        // Only Fajr's switch is turned on; otherwise ringNow(0) would stay silent, as the test
        // above shows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_alarm_switch).performClick();
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(200); // both deliveries must fall in the same minute
        }
        ringNow(0);
        // The first delivery rings: the lock screen starts and the adhan plays.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player().isPlaying());
        MediaUtil.getInstance().cancelAlarmRing(); // the user stops the adhan

        ringNow(0); // the same alarm delivered again in the same minute
        // The second delivery in the same minute starts nothing and creates no player.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(player());
    }

    @Test
    public void adhanFileBecomesTheDefaultAlarmSound() {
        // A MediaStore provider that answers every query with one row whose _ID is 42 and reports
        // one row changed on update, so the app's lookup of the file resolves to id 42.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
                c.addRow(new Object[] {42});
                return c;
            }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public String getType(Uri u) { return null; }
        });
        // The expected sound URI is the audio content URI for the path with "/42" appended.
        String path = "/sdcard/Music/adhan.mp3", file = MediaStore.Audio.Media.getContentUriForPath(path) + "/42";
        // Registering media info lets the shadow player play that URI when setVoice starts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppConstant.setVoice(path, AppConstant.ALARM, app); // sets the file as the alarm sound and plays it
        // The file's URI must end up in Settings.System.ALARM_ALERT.
        assertEquals(file, Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
    }
}

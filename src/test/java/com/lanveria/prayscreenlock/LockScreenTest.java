/*
 * Robolectric tests for the lock screen that StarLockService opens on screen-on and screen-off
 * broadcasts, for the skin chooser, for the lock switch and for the Switch widget's measuring.
 * setUp creates the service before any broadcast is sent, then clears LockLayer's static instance.
 * screen sends a broadcast and returns the activity it started, and showLock builds MainActivity
 * from that intent. The lock view is found among the window manager's root views, because
 * LockLayer adds it there rather than to the activity's own content. reported scans Backend's
 * recorded requests and is also used by AppInitTest.
 */
package com.lanveria.prayscreenlock;

import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.activity.MainActivity;
import com.lanveria.prayscreenlock.activity.SkinActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.widget.LockLayer;
import com.lanveria.prayscreenlock.widget.Switch;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** The lock screen (on screen on/off, swipe to unlock) and the skins and the lock switch. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by showLock and destroyed in tearDown.
     */
    private ActivityController<MainActivity> lock;

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        Robolectric.buildService(StarLockService.class).create();
        // LockLayer keeps the window manager of the first test's application in a static.
        ReflectionHelpers.setStaticField(LockLayer.class, "mLockLayer", null);
    }

    @After
    public void tearDown() {
        if (lock != null) lock.destroy();
        // Common.isLockScreen is static, so a value set by one test would carry into the next.
        Common.isLockScreen = false;
    }

    /** Sends the screen event as the system does; returns the activity then started, or null. */
    private Intent screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receiver, so any activity it starts is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the lock screen with the service's intent; returns the view LockLayer put on screen. */
    private View showLock(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        lock = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Every root view known to WindowManagerGlobal is searched, and the first that holds
        // R.id.ll_root is taken as the lock view; if none holds it, the result is null.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            if (v.findViewById(R.id.ll_root) != null) return v;
        }
        return null;
    }

    static boolean reported(String path, String key, String value) {
        // Backend appends to this list from its own threads, so the scan holds the list's lock.
        synchronized (Backend.reports) {
            for (Map<String, String> r : Backend.reports)
                if (path.equals(r.get("path")) && (key == null || value.equals(r.get(key)))) return true;
        }
        return false;
    }

    private static void touch(View v, int action, float x) {
        // The event's down time and event time are the same moment, and y is fixed at 300.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 300, 0));
    }

    @Test
    public void screenOffShowsLockWithNextPrayerAndSwipeUnlocks() throws Exception {
        // The lock screen must be turned on for screen-off to start it.
        Common.isLockScreen = true;
        View view = showLock(screen(Intent.ACTION_SCREEN_OFF));
        assertNotNull(view);

        List<String> times = PrayTimeUtil.getPrayTimeListFromSp(app);
        int next = -1;
        // Counting down from 5 leaves next at the first prayer still to come: if prayers 3, 4 and
        // 5 are ahead, next ends at 3; if none is ahead, it stays -1.
        for (int i = 5; i >= 0; i--) if (Long.parseLong(times.get(i)) > System.currentTimeMillis()) next = i;
        TextView name = view.findViewById(R.id.count_down_name_tv);
        TextView remain = view.findViewById(R.id.count_down_remain_tv);
        assertEquals(PrayTimeUtil.getPrayTimeTypeByindex(app, next), name.getText().toString());
        // The time left is shown as two-digit hours, minutes and seconds, for example 02:15:09.
        assertTrue(remain.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(app.getString(R.string.unlock_text), ((TextView) view.findViewById(R.id.slider)).getText().toString());

        View card = view.findViewById(R.id.ll_root);
        // A drag of 30% of the card's width springs back: the activity keeps running and the view
        // stays attached.
        touch(card, MotionEvent.ACTION_DOWN, 10);
        touch(card, MotionEvent.ACTION_MOVE, 10 + card.getWidth() * 0.3f);
        touch(card, MotionEvent.ACTION_UP, 10 + card.getWidth() * 0.3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(lock.get().isFinishing());
        assertTrue(view.isAttachedToWindow());
        // A drag of 70% unlocks: it reports statistic/unlock, finishes the activity and removes
        // the view from the window.
        touch(card, MotionEvent.ACTION_DOWN, 10);
        touch(card, MotionEvent.ACTION_MOVE, 10 + card.getWidth() * 0.7f);
        touch(card, MotionEvent.ACTION_UP, 10 + card.getWidth() * 0.7f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> reported("statistic/unlock", null, null));
        assertTrue(lock.get().isFinishing());
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void chosenSkinIsSavedReportedAndShownOnLock() throws Exception {
        SkinActivity skin = Robolectric.setupActivity(SkinActivity.class);
        GridView grid = skin.findViewById(R.id.gv_skin_list);
        // Grid position 4 is the bg_four skin; clicking it opens the preview.
        grid.performItemClick(null, 4, 0);
        assertEquals(View.VISIBLE, skin.findViewById(R.id.rl_skin_pre).getVisibility());
        skin.findViewById(R.id.btn_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The report carries the skin's drawable resource id as skin_id.
        waitFor(() -> reported("statistic/skin", "skin_id", "" + R.drawable.bg_four));
        // Applying a skin also turns the lock screen on.
        assertTrue(Common.isLockScreen);

        View view = showLock(screen(Intent.ACTION_SCREEN_ON));
        assertEquals(R.drawable.bg_four, shadowOf(view.findViewById(R.id.rl_root).getBackground()).getCreatedFromResId());
        // The lock background image is drawn at 0.7 alpha over the skin.
        assertEquals(0.7f, view.findViewById(R.id.iv_lock_bg).getAlpha(), 0.01);
    }

    @Test
    public void lockSwitchTurnsLockScreenOffAndOn() {
        Common.isLockScreen = true;
        SkinActivity skin = Robolectric.setupActivity(SkinActivity.class);
        View slide = skin.findViewById(R.id.slide_switch);
        // The first click turns the lock off: screen-on then starts no activity and switch_lock is
        // stored as false.
        slide.performClick();
        assertNull(screen(Intent.ACTION_SCREEN_ON));
        assertFalse(app.getSharedPreferences("default", 0).getBoolean("switch_lock", true));
        // The second click turns it back on, so screen-on opens the lock again.
        slide.performClick();
        assertNotNull(screen(Intent.ACTION_SCREEN_ON));
        assertTrue(app.getSharedPreferences("default", 0).getBoolean("switch_lock", false));
    }

    @Test
    public void switchTakesItsBitmapSizeUnlessTheParentAllowsLess() {
        Switch slide = new Switch(app);
        // An unspecified width gives the width of the switch_opened bitmap, while an AT_MOST limit
        // of 5 caps the height at 5.
        slide.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(5, MeasureSpec.AT_MOST));
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.switch_opened).getWidth(), slide.getMeasuredWidth());
        assertEquals(5, slide.getMeasuredHeight());
    }
}

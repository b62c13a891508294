/*
 * Drives push handling from end to end. A logged-in launch of AppStartActivity starts
 * GCMIntentService with a registration intent, and feeding that intent back stores the id and
 * sends it to Backend. Message intents are then handed to the same service, once while the app is
 * open and once while it is closed. push() builds the service and calls onHandleIntent on the test
 * thread, then idles the main looper so posted UI work runs before the assertions.
 * Common.isRedDotShow and the login token are static and outlive a test, so setUp and tearDown
 * reset them; setUp also points the app at Backend and stores a location before any activity
 * starts.
 */
package com.lanveria.prayscreenlock;

import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.MyChatActivity;
import com.lanveria.prayscreenlock.activity.SplashActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.Backend;

/** The GCM registration id goes to the server; a message gives the red dot or a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A payload in the form the service reads from the "msg" extra: the dialog id later travels
     * through the notification's intent into MyChatActivity, and the content becomes the
     * notification text.
     */
    private static final String MESSAGE = "{\"dialog_id\":\"d7\",\"content\":\"Peace be upon you\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can take the launched activity through its lifecycle; it stays null in a
     * test that launches nothing.
     */
    private ActivityController<AppStartActivity> main;

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        // This static flag is read by the red-dot logic and survives between tests, so each test
        // starts with no dot.
        Common.isRedDotShow = false;
        // Set so the test runs as if the third tutorial had already been shown.
        Common.isThirdTutorialShow = true;
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order, so the activity's teardown code runs
        // before the next test.
        if (main != null) main.pause().stop().destroy();
        // An empty token logs the shared user out; registrationIdReachesServerWithoutRedDot logs
        // one in.
        Common.getLoginUser().setUser_token("");
        Common.isRedDotShow = false;
    }

    /**
     * setup() runs create, start, resume and visible, so the returned activity already has its tab
     * indicator laid out.
     */
    private AppStartActivity launch(Intent intent) {
        main = Robolectric.buildActivity(AppStartActivity.class, intent).setup();
        return main.get();
    }

    /** Hands the intent to the app's GCMIntentService as the push service does. */
    private void push(Intent intent) {
        // create() runs onCreate but no onStartCommand; onHandleIntent is then called directly, so
        // the work finishes before push returns.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Runs whatever the service posted to the main thread, such as showing a dot, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent message() {
        // Uses the action the GCM client delivers messages with; the data rides in the "msg"
        // extra.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", MESSAGE);
    }

    private static View tip(AppStartActivity act, int tab) {
        // Each child of the indicator is one tab and tab_tip is the marker inside it, so tab 2 is
        // the third tab.
        return ((ViewGroup) act.findViewById(R.id.indicator)).getChildAt(tab).findViewById(R.id.tab_tip);
    }

    /** The gcm id the stand-in server holds for a user (its users are not public). */
    private static Object serverGcmId(String username) throws Exception {
        // Reflection reaches Backend's private static users list. Each entry is matched on its
        // username field and its gcmId is returned; null means no user has that name.
        Field users = Backend.class.getDeclaredField("users");
        users.setAccessible(true);
        for (Object u : (List<?>) users.get(null)) {
            Field name = u.getClass().getDeclaredField("username"), gcm = u.getClass().getDeclaredField("gcmId");
            name.setAccessible(true);
            gcm.setAccessible(true);
            if (username.equals(name.get(u))) return gcm.get(u);
        }
        return null;
    }

    @Test
    public void registrationIdReachesServerWithoutRedDot() throws Exception {
        // A one-element array lets the anonymous listener hand the user out of the callback, and
        // waitFor polls it.
        UserEntity[] user = new UserEntity[1];
        ServerRequest.login(new Request.RequestListener<UserEntity>() {
            public void onSuccess(UserEntity r) { user[0] = r; }
            // Errors are ignored, so a failed login shows up as waitFor's assertion failing after
            // 10 s.
            public void onError(int code, String msg) { }
        }, UserEntity.class, "yusuf", "123456");
        waitFor(() -> user[0] != null);
        // Saves the user the way a real login does, so the launched app starts as yusuf.
        LoginUtility.saveUserInfoToLocal(app, user[0]);

        launch(new Intent(app, AppStartActivity.class));
        // Other services may be started first, so started services are drained in order until the
        // GCM one appears; getNextStartedService gives null once none remain.
        Intent register = shadowOf(app).getNextStartedService();
        while (!register.getComponent().getClassName().equals(GCMIntentService.class.getName()))
            register = shadowOf(app).getNextStartedService();
        // Feeding the registration intent back in makes the service store its registration_id
        // under gcm_reg_id and send it to Backend.
        push(register);
        String regId = register.getStringExtra("registration_id");
        // The preference is polled because saving may finish after push returns; Backend is
        // checked only once it has the id.
        waitFor(() -> regId.equals(SharedPreferenceUtil.getStringValue(app, "gcm_reg_id")));
        assertEquals(regId, serverGcmId("yusuf"));
        // Registering must not count as a message.
        assertFalse(Common.isRedDotShow);
    }

    @Test
    public void messageWhileOpenShowsRedDotOnExploreTab() {
        AppStartActivity act = launch(new Intent(app, AppStartActivity.class));
        ((ViewGroup) act.findViewById(R.id.indicator)).getChildAt(2).performClick();
        // Clicking tab 2 switches to it; idling lets the tab's fragment settle before the message
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // With the activity open, the message lights the tab marker and the red_dot view.
        push(message());
        assertEquals(View.VISIBLE, tip(act, 2).getVisibility());
        View dot = act.findViewById(R.id.red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Lets two seconds of main-looper time pass so delayed posts run before the wish list is
        // clicked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Clicking the wish list hides both dots. With no user logged in, it then starts
        // LoginActivity.
        act.findViewById(R.id.wish_list).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, tip(act, 2).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageWhileClosedNotifiesAndOpensTheChat() {
        // Nothing has been launched, so the message is turned into a system notification.
        push(message());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Peace be upon you", shadowOf(note).getContentText());

        // getSavedIntent gives the intent wrapped in the PendingIntent, which is what a tap would
        // deliver.
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        // Only create() runs: SplashActivity passes the intent on to AppStartActivity, which is
        // read from the started-activity queue.
        Robolectric.buildActivity(SplashActivity.class, tap).create();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
        // Launched with that forwarded intent, AppStartActivity opens MyChatActivity for dialog
        // d7.
        launch(next);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("d7", chat.getStringExtra("dialog_id"));
    }

    @Test
    public void twoNotificationsOfTwoDialogsOpenTheirOwnDialogs() {
        // Precondition: no AppStartActivity instance is recorded, so both messages take the
        // closed-app path.
        assertNull(AppStartActivity.mAppStartActivity);
        push(message());
        push(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msg", "{\"dialog_id\":\"d9\",\"content\":\"And upon you peace\"}"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Two dialogs give two separate notifications rather than one replacing the other, and
        // each PendingIntent keeps its own dialog_id.
        assertEquals(2, shadowOf(manager).size());
        Notification first = shadowOf(manager).getNotification(0), second = shadowOf(manager).getNotification(1);
        assertEquals("Peace be upon you", shadowOf(first).getContentText());
        assertEquals("And upon you peace", shadowOf(second).getContentText());
        assertEquals("d7", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("dialog_id"));
        assertEquals("d9", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("dialog_id"));
    }
}

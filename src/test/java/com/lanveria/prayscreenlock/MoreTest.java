/*
 * Drives the More tab and its helpers through Robolectric against a local test backend, checking
 * feedback, about us, the update entry, the wrong-times report, Facebook sharing, the tutorial
 * overlays and the red-dot image. Each test opens AppStartActivity, switches to the More tab and
 * clicks an entry. It then follows the started activity or service, or waits for a request record
 * to appear in Backend.reports. setUp and tearDown reset the static state in Common, Session and
 * Backend that every test reads or changes, because statics outlive a single test.
 */
package com.lanveria.prayscreenlock;

import static android.os.Looper.getMainLooper;
import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.lanveria.prayscreenlock.activity.AboutUsActivity;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.FeedBackActivity;
import com.lanveria.prayscreenlock.activity.SplashActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.FacebookUserEntity;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.fragment.MoreFragment;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.RequestConfig;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.OneTouchRelativeLayout;
import com.lanveria.prayscreenlock.widget.CircularImage;

import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Feedback, about us and the update entry, wrong-times report, Facebook share, tutorials. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * The Robolectric application shared by every test; its preferences and started services are
     * what several tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() and read by tab(), click() and overlay(), so start() must run before any of
     * them.
     */
    private AppStartActivity act;

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        // Stores a fixed latitude and longitude; wrongTimesReportCarriesTodaysSixTimes expects
        // exactly these two strings back in its report.
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        // Static flags survive between tests, so each test begins with all three set to the same
        // value.
        Common.isFirstTutorialShow = Common.isSecondTutorialShow = Common.isThirdTutorialShow = true;
        // Cleared so tests that wait for update or share info to become non-null only see values
        // fetched by this run's startup requests.
        Common.getInitInfo().setUpdate(null);
        Common.getInitInfo().setShare(null);
        Session.reset();
        // Backend.reports collects one map per request the app sends; clearing it keeps find()
        // from matching a record left by an earlier test.
        Backend.reports.clear();
    }

    @After
    public void tearDown() {
        // Logging out again keeps a Facebook login made by one test from changing what the next
        // test's start sees.
        Common.getLoginUser().setUser_token("");
        Common.getLoginUser().setType(Common.Login_type.None.toString());
        // updateEntryOpensTheStoreWhenNewerExists raises this to 2; putting it back to 1 keeps
        // other tests from receiving update info.
        Backend.newestVersion = 1;
    }

    private AppStartActivity start() {
        act = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        return act;
    }

    /**
     * Clicks the indicator's child at this index; the tests use 3 for the More tab. Idling the
     * main looper lets the posted tab switch and fragment work finish before views are looked up.
     */
    private void tab(int index) {
        ((ViewGroup) act.findViewById(R.id.indicator)).getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    /**
     * Returns the first recorded request whose "path" entry equals the given path, or null if none
     * has arrived yet.
     */
    private static Map<String, String> find(String path) {
        // Holds the list's lock while iterating, so records added by requests still in flight do
        // not disturb the scan.
        synchronized (Backend.reports) {
            for (Map<String, String> r : Backend.reports) {
                if (path.equals(r.get("path"))) return r;
            }
        }
        return null;
    }

    private static Map<String, String> report(String path) throws InterruptedException {
        // Requests are sent asynchronously, so this polls until a matching record exists before
        // reading it.
        waitFor(() -> find(path) != null);
        return find(path);
    }

    private FeedBackActivity openFeedback() {
        start();
        tab(3);
        click(R.id.tv_setting_feedback);
        // The click only records an intent; the feedback screen is built from that intent so it
        // gets the same extras a real launch would.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(FeedBackActivity.class, i).setup().get();
    }

    private static void tap(View v) {
        // Sends only an ACTION_DOWN at (10, 10); the tutorial tests rely on the overlay going away
        // on that single event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private OneTouchRelativeLayout overlay() {
        // A tutorial overlay is added as the last child of the main layout, so only that child is
        // checked; any other last child counts as no overlay.
        View last = act.mainLayout.getChildAt(act.mainLayout.getChildCount() - 1);
        return last instanceof OneTouchRelativeLayout ? (OneTouchRelativeLayout) last : null;
    }

    @Test
    public void faqGroupOpensAndClosesItsAnswer() {
        FeedBackActivity fb = openFeedback();
        ExpandableListView list = fb.findViewById(R.id.feedback_expandlist);
        // Idling lays out the list so child 0, the first question, exists before it is clicked.
        shadowOf(getMainLooper()).idle();
        View group = list.getChildAt(0);
        list.performItemClick(group, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(list.isGroupExpanded(0));
        assertEquals(R.drawable.up_arrow, shadowOf(((ImageView) group.findViewById(R.id.feed_expand_im)).getDrawable()).getCreatedFromResId());
        // With group 0 expanded, the row at position 1 is that group's answer.
        TextView answer = list.getChildAt(1).findViewById(R.id.child_tx);
        assertEquals(fb.getString(R.string.answer_first), answer.getText().toString());
        // A height above 1 shows the answer was laid out with its text and not collapsed.
        assertTrue(answer.getHeight() > 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void feedbackRefusesEmptyAndShortThenSends() throws Exception {
        FeedBackActivity fb = openFeedback();
        EditText text = fb.findViewById(R.id.et_feedback);
        View send = fb.findViewById(R.id.confirm_btn);
        // The first click has an empty box; the next uses 14 characters, one short of the 15 that
        // the third click sends.
        send.performClick();
        assertEquals(fb.getString(R.string.feedback_no_content), ShadowToast.getTextOfLatestToast());
        text.setText("fourteen chars");
        send.performClick();
        assertEquals(fb.getString(R.string.feedback_content_length), ShadowToast.getTextOfLatestToast());

        text.setText("fifteen chars!!");
        send.performClick();
        // The sent text arrives unchanged in the request's "content" field.
        assertEquals("fifteen chars!!", report("user/feedback").get("content"));
        waitFor(fb::isFinishing);
        assertEquals(fb.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // Exactly one feedback request, so the two refused clicks sent nothing.
        assertEquals(1, Backend.reports.stream().filter(r -> "user/feedback".equals(r.get("path"))).count());
    }

    @Test
    public void aboutUsShowsTheVersion() {
        start();
        tab(3);
        click(R.id.tv_about_us);
        Intent i = shadowOf(act).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, i).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateEntryOpensTheStoreWhenNewerExists() throws Exception {
        // A newest version above the installed one makes startup fill the update info that the
        // entry reads.
        Backend.newestVersion = 2;
        start();
        waitFor(() -> Common.getInitInfo().getUpdate() != null);
        tab(3);
        TextView entry = act.findViewById(R.id.tx_newversion);
        // Index 2 of getCompoundDrawables() is the right-hand drawable, where the entry shows its
        // new-version icon.
        assertEquals(R.drawable.new_icon, shadowOf(entry.getCompoundDrawables()[2]).getCreatedFromResId());
        entry.performClick();
        Intent service;
        // Skips services started earlier in the run until the download request appears.
        while (!"action_download".equals((service = shadowOf(app).getNextStartedService()).getAction())) { }
        assertEquals(StarLockService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("url_type", -1));
        assertEquals("https://play.google.com/store/apps/details?id=com.lanveria.prayscreenlock", service.getStringExtra("apk_url"));
    }

    @Test
    public void updateEntryWithoutUpdateInfoSaysNewest() {
        // Points requests at a closed local port so the startup fetch fails and no update info is
        // stored.
        RequestConfig.SERVER_RUL = "http://127.0.0.1:1/api/";
        start();
        tab(3);
        click(R.id.tx_newversion);
        assertEquals(app.getString(R.string.newest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongTimesReportCarriesTodaysSixTimes() throws Exception {
        start();
        tab(3);
        click(R.id.upload_error);
        assertEquals(app.getString(R.string.hint_upload), ShadowToast.getTextOfLatestToast());
        // The report is sent after the toast, so it is awaited instead of read at once.
        Map<String, String> r = report("debug/pray-times");
        JSONArray times = new JSONArray(r.get("pray_times"));
        assertEquals(6, times.length());
        // The first of the six reported times is the same string as the activity's first current
        // time.
        assertEquals(act.current_time.get(0), times.getString(0));
        assertEquals("21.4225", r.get("latitude"));
        assertEquals("39.8262", r.get("longitude"));
    }

    @Test
    public void facebookShareNeedsSessionThenReportsThePost() throws Exception {
        FacebookUserEntity fb = new FacebookUserEntity();
        fb.setId("42");
        fb.setName("Ali");
        UserEntity[] user = new UserEntity[1];
        // Logs in through the backend first to obtain a real user entity, which is then saved as
        // the local Facebook user.
        ServerRequest.FBLogin("access/facebook-login", fb, new Request.RequestListener<UserEntity>() {
            public void onSuccess(UserEntity r) { user[0] = r; }
            public void onError(int code, String msg) { }
        }, UserEntity.class);
        waitFor(() -> user[0] != null);
        user[0].setType(Common.Login_type.Type_FB.toString());
        LoginUtility.saveUserInfoToLocal(app, user[0]);
        start();
        // The share icon depends on share info from the init request, so the test waits for it
        // before checking visibility.
        waitFor(() -> Common.getInitInfo().getShare() != null);
        View share = act.findViewById(R.id.setting_icon);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // A saved Facebook user alone is not enough; without a signed-in Session the click only
        // shows the login toast.
        assertEquals(app.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());

        Session.signIn("id", "42", "name", "Ali");
        share.performClick();
        assertEquals("facebook", report("statistic/share").get("type"));
    }

    @Test
    public void tutorialsShowOnceAndGoOnTap() throws Exception {
        // Creating the splash first runs its startup work before the main screen is opened, as in
        // a real launch.
        Robolectric.buildActivity(SplashActivity.class).create();
        start();
        // The first overlay is added after startup, so the test waits for it.
        waitFor(() -> overlay() != null);
        tap(overlay());
        assertNull(overlay());
        tab(3);
        assertNotNull(overlay());
        tap(overlay());
        assertNull(overlay());
        // Dismissing each overlay stores its flag in the "default" preferences, which the second
        // launch below reads back.
        assertTrue(app.getSharedPreferences("default", 0).getBoolean("first_tutorial", false));
        assertTrue(app.getSharedPreferences("default", 0).getBoolean("third_tutorial", false));

        Common.isFirstTutorialShow = Common.isThirdTutorialShow = false;
        Robolectric.buildActivity(SplashActivity.class).create();
        start();
        tab(3);
        // Half a second lets any overlay that would be posted late appear before the final check.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(overlay());
    }

    @Test
    public void moreTabSurvivesRestartAndViewRecreation() {
        Common.isThirdTutorialShow = false;
        ActivityController<AppStartActivity> c = Robolectric.buildActivity(AppStartActivity.class).setup();
        act = c.get();
        tab(3);
        // A full restart cycle must keep the More tab's overlay in place; tap() would fail on null
        // if it were gone.
        c.pause().stop().restart().resume();
        tap(overlay());
        assertNull(overlay());

        // a view made again after its container let go of it (r7 keeps it in a wrapper, later libraries don't)
        MoreFragment more = new MoreFragment();
        // The first view is discarded and a second one is requested from the same fragment, which
        // must still return a view.
        more.onCreateView(act.getLayoutInflater(), null, null);
        assertNotNull(more.onCreateView(act.getLayoutInflater(), null, null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circularImageMadeInCodeDrawsItsDot() {
        CircularImage dot = new CircularImage(app);
        // An 8 by 8 layout gives the view a size to draw into; the centre pixel (4, 4) falls
        // inside the dot.
        dot.layout(0, 0, 8, 8);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(bitmap));
        assertEquals(app.getResources().getColor(R.color.explore_red_dot), bitmap.getPixel(4, 4));
    }
}

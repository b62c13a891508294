/*
 * Drives the app's wish features end to end under Robolectric against a live backend: the Explore
 * timeline, making a wish, fulfilling one, and the list of fulfilled wishes. The helpers take two
 * paths. api and its wrappers post form fields straight to RequestConfig.SERVER_RUL, as another
 * phone would, to seed and check server state; login, tap, drag, row and started drive the app's
 * own code. setUp and tearDown both call TestSupport.useBackend. tearDown also clears the login
 * token and sets Common.WISH_LIMIT and WISH_POOL_LIMIT back to 3, because tests change these
 * statics. Tests expect the server may already hold wishes, so they compare against wishes()
 * rather than fixed content.
 */
package com.lanveria.prayscreenlock;

import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.MyChatActivity;
import com.lanveria.prayscreenlock.activity.MyWishListActivity;
import com.lanveria.prayscreenlock.activity.WishActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.entity.UserMessage;
import com.lanveria.prayscreenlock.entity.WishUserEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.RequestConfig;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The wish timeline on the Explore tab, making and fulfilling a wish, my wishes. */
@RunWith(RobolectricTestRunner.class)
public class WishTest {

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Set by openExplore; tests use it to pause and restart the main activity and to read the
     * activities it started.
     */
    private ActivityController<AppStartActivity> app;

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.useBackend();
        // Clears the token so the next test does not start logged in as the user that login()
        // saved.
        Common.getLoginUser().setUser_token("");
        // makeWishFromTheTab expects WISH_LIMIT to drop from 3 to 2 after one wish, and
        // noWishesLeftToday waits for it to reach 0, so both counters must start at 3.
        Common.WISH_LIMIT = Common.WISH_POOL_LIMIT = 3;
    }

    /** The stand-in server called as another user's phone would (setup and checks, not the app). */
    static JSONObject api(String path, String... kv) throws IOException {
        // Builds a form body such as "&user_token=...&content=...": each value is URL-encoded in
        // UTF-8, keys are appended as they are, and every pair starts with '&'.
        StringBuilder body = new StringBuilder();
        // kv alternates key and value; an odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8));
        }
        // path is appended to the base URL, for example "wish/wish-list".
        HttpURLConnection c = (HttpURLConnection) new URL(RequestConfig.SERVER_RUL + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        // Reading the input stream completes the exchange; an error status makes getInputStream
        // throw IOException, so nothing is parsed.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** Registers someone else; returns the token. */
    static String newUser(String nickname) throws IOException {
        // The nanoTime suffix keeps each username unique across tests and runs; only user_token is
        // taken from the reply.
        return api("access/register", "username", "j8a" + System.nanoTime(), "password", "123456",
                "nickname", nickname, "gender", "male").getString("user_token");
    }

    static String me() {
        return Common.getLoginUser().getUser_token();
    }

    /** Registers a new user through the app's own request and logs the app in as it. */
    static void login(String nickname) throws Exception {
        // A one-slot array lets the anonymous listener hand back its result; onError leaves it
        // null, so waitFor keeps waiting for a user that never arrives.
        UserEntity[] got = new UserEntity[1];
        ServerRequest.registerUser(new Request.RequestListener<UserEntity>() {
            public void onSuccess(UserEntity r) { got[0] = r; }

            public void onError(int code, String msg) { }
        }, UserEntity.class, "j8a" + System.nanoTime(), "123456", nickname, "female");
        waitFor(() -> got[0] != null);
        // After this the tests rely on me() returning this new user's token.
        LoginUtility.saveUserInfoToLocal(ctx(), got[0]);
    }

    static void makeWish(String token, String content) throws IOException {
        api("wish/make-a-wish", "user_token", token, "content", content, "timezone", Common.DATA_TIMEZONE);
    }

    /** All wishes, newest first. */
    static JSONArray wishes() throws IOException {
        // count 200 asks for up to 200 rows; tests index into the result, where index 0 is the
        // newest wish.
        return api("wish/wish-list", "count", "200").getJSONArray("wish_list");
    }

    /** At least 22 wishes: more than a page of 20. */
    static void ensureWishes() throws IOException {
        // Each pass registers a fresh helper who makes 3 wishes, since three wishes use up one
        // user's allowance (see noWishesLeftTodayOpensThePopUp); from an empty server it takes 8
        // passes, 24 wishes, to reach 22.
        while (wishes().size() < 22) {
            String helper = newUser("Helper");
            for (int i = 1; i <= 3; i++) {
                makeWish(helper, "A wish of a helper, number " + i);
            }
        }
    }

    /** The logged-in user fulfils a wish at the server; returns the dialog. */
    static String fulfil(JSONObject wish) throws IOException {
        // Posts as me(), so login must run first; the returned dialog_id is the one the My Wishes
        // rows and chat intents carry.
        return api("wish/as-you-wish", "user_token", me(), "wish_id", wish.getString("wish_id")).getString("dialog_id");
    }

    static void idle() {
        // Runs every task posted to the main looper, so UI updates from finished requests are
        // applied before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Data rows of a SwipeMenuListView (refresh header and footer left out). */
    static int rows(ListView list) {
        // For example, 22 items with one refresh header and one footer give 20. The header sits at
        // position 0, which is why tests read data from position 1.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view on screen at a list position, scrolled to as the user would. */
    static View row(ListView list, int position) {
        idle();
        // Children are indexed from the first visible position, so position 25 with first visible
        // 20 is child 5; null means it is off screen, and setSelection scrolls it in.
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
            idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger drag across a view. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        // All four events share down time t and are spaced 20 ms apart. A drag from y 50 to 400
        // pulls the list down to refresh; a drag from x 300 to 20 swipes a row open.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** Taps past the one-click-per-second guard. */
    static void tap(View v) {
        // Moving the clock on 2 s puts more than a second between any two taps, so the app's click
        // guard does not swallow this one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        v.performClick();
        idle();
    }

    static Intent started(Activity from) throws Exception {
        // Peeks until a launch is recorded, then takes it off the queue so the next call sees only
        // later launches.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The app as started, on the Explore tab (tab 2), its timeline loaded. */
    private ListView openExplore() throws Exception {
        // setup() runs create, start, resume and makes the activity visible.
        app = Robolectric.buildActivity(AppStartActivity.class).setup();
        ((ViewGroup) app.get().findViewById(R.id.indicator)).getChildAt(2).performClick();
        idle();
        ListView list = (ListView) app.get().findViewById(R.id.listView_timeline);
        // The timeline counts as loaded once the pr_loading spinner is GONE.
        waitFor(() -> app.get().findViewById(R.id.pr_loading).getVisibility() == View.GONE);
        // Drops any launches made during startup, so started() sees only those the test triggers.
        shadowOf(app.get()).clearNextStartedActivities();
        return list;
    }

    @Test
    public void timelineListsRefreshesAndLoadsMore() throws Exception {
        ensureWishes();
        ListView list = openExplore();
        // The first page holds 20 rows even though 22 or more wishes exist; row 1 is the newest.
        assertEquals(20, rows(list));
        assertEquals(wishes().getJSONObject(0).getString("content"), text(row(list, 1), R.id.user_text));

        makeWish(newUser("Bilal"), "Let my son come home safe");
        // Pulling down reloads page one with the new wish on top, and the row count stays at one
        // page.
        drag(list, 100, 50, 100, 400);
        waitFor(() -> text(row(list, 1), R.id.user_text).equals("Let my son come home safe"));
        assertEquals(20, rows(list));

        // count - 2 is the last data row; selecting it brings the footer into view, which loads
        // the next page, up to 40 rows when enough wishes exist.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> rows(list) > 20);
        assertEquals(Math.min(40, wishes().size()), rows(list));
    }

    @Test
    public void networkErrorStopsTimelineSpinnerAndMyWishesDialog() throws Exception {
        // Points every request at an address that cannot be reached, so each screen takes its
        // error path.
        RequestConfig.SERVER_RUL = "http://127.0.0.1:1/api/";
        openExplore(); // waits for the spinner to go
        // My Wishes shows a loading dialog; the wait passes only if the failed request dismisses
        // it.
        Robolectric.buildActivity(MyWishListActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void makeWishFromTheTabShowsItOnTheTimeline() throws Exception {
        login("Maryam");
        ListView list = openExplore();
        tap(app.get().findViewById(R.id.iv_make_wish));
        Intent intent = started(app.get());
        assertEquals(WishActivity.class.getName(), intent.getComponent().getClassName());

        // Stopping the main activity while WishActivity runs, then restarting it, lets the
        // timeline reload on return.
        app.pause().stop();
        WishActivity wish = Robolectric.buildActivity(WishActivity.class, intent).setup().get();
        ((EditText) wish.findViewById(R.id.ed_wish)).setText("Peace for my family");
        wish.findViewById(R.id.btn_far_wish).performClick();
        // The activity finishes only after the server accepts the wish.
        waitFor(wish::isFinishing);
        assertEquals(ctx().getString(R.string.make_wish_success), ShadowToast.getTextOfLatestToast());
        // One wish used from the 3 that tearDown restores.
        assertEquals(2, Common.WISH_LIMIT);

        app.restart().start().resume();
        waitFor(() -> text(row(list, 1), R.id.user_text).equals("Peace for my family"));
        // The logged-in user's own wish shows no menu_bar.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.menu_bar).getVisibility());
    }

    @Test
    public void makeWishRejectsEmptyAndShortText() {
        WishActivity wish = Robolectric.buildActivity(WishActivity.class).setup().get();
        View send = wish.findViewById(R.id.btn_far_wish);
        // Empty text gets its own message before length is checked; "Hajj!" then fails the length
        // check.
        send.performClick();
        assertEquals(ctx().getString(R.string.wish_text_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) wish.findViewById(R.id.ed_wish)).setText("Hajj!");
        send.performClick();
        assertEquals(ctx().getString(R.string.wish_less_length), ShadowToast.getTextOfLatestToast());
        // Neither rejection sends the wish or closes the screen.
        assertFalse(wish.isFinishing());
    }

    @Test
    public void noWishesLeftTodayOpensThePopUp() throws Exception {
        login("Khadija");
        // Three server-side wishes use up the allowance; opening Explore reads that back into
        // Common.WISH_LIMIT.
        for (int i = 1; i <= 3; i++) {
            makeWish(me(), "Today's wish number " + i);
        }
        openExplore();
        waitFor(() -> Common.WISH_LIMIT == 0);
        // With nothing left, the tap opens the limit dialog instead of starting WishActivity.
        tap(app.get().findViewById(R.id.iv_make_wish));
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp.isShowing());
        assertEquals(ctx().getString(R.string.wish_times_limit), text(popUp.getWindow().getDecorView(), R.id.tx_1));
        assertNull(shadowOf(app.get()).getNextStartedActivity());
    }

    @Test
    public void fulfilAWishOpensItsChat() throws Exception {
        login("Sara");
        ListView list = openExplore();
        // Position 1 holds the newest wish, the first data row after the refresh header.
        WishUserEntity wish = (WishUserEntity) list.getItemAtPosition(1);
        // tv_2 fulfils the wish; the server then holds a new dialog, and the chat opens on it.
        row(list, 1).findViewById(R.id.tv_2).performClick();
        Intent chat = started(app.get());
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());

        // Index 0 of the dialog list is the newest dialog, which must be the one the chat was
        // opened with.
        JSONObject dialog = api("wish/dialog-list", "user_token", me()).getJSONArray("dialog_list").getJSONObject(0);
        assertEquals(dialog.getString("dialog_id"), chat.getStringExtra("dialog_id"));
        assertEquals(wish.getNickname(), dialog.getString("nickname"));
        assertEquals(wish.getContent(), dialog.getString("content"));
    }

    @Test
    public void myWishesListLoadMoreRefreshAndOpenChat() throws Exception {
        ensureWishes();
        login("Amal");
        JSONArray all = wishes();
        // Fulfils wishes 1 to 21; My Wishes lists the most recently fulfilled first, so wish 21 is
        // on row 1 and wish 1 alone fills page two.
        for (int i = 1; i <= 21; i++) {
            fulfil(all.getJSONObject(i));
        }
        MyWishListActivity mine = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 20);
        assertEquals(all.getJSONObject(21).getString("content"), text(row(list, 1), R.id.tv_dialog_content));

        list.setSelection(list.getCount() - 2);
        waitFor(() -> rows(list) == 21);
        assertEquals(all.getJSONObject(1).getString("content"), ((UserMessage) list.getItemAtPosition(21)).getContent());

        // Fulfilling wish 0 makes 22 dialogs; the refresh reloads only page one, so rows fall back
        // to 20 with the new dialog on top.
        String newest = fulfil(all.getJSONObject(0));
        list.setSelection(0);
        idle();
        drag(list, 100, 50, 100, 400);
        waitFor(() -> rows(list) == 20 && ((UserMessage) list.getItemAtPosition(1)).getDialog_id().equals(newest));

        // Clicking row 1 opens the chat with that row's dialog_id.
        list.performItemClick(row(list, 1), 1, 0);
        Intent chat = started(mine);
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(newest, chat.getStringExtra("dialog_id"));

        // Two dialogs are deleted on another phone: page 2 comes back empty and the 20 rows stay.
        api("wish/delete-dialog", "user_token", me(), "dialog_id", newest);
        // 22 dialogs minus these 2 leave exactly 20, all on page one, so the page-two request
        // returns nothing.
        api("wish/delete-dialog", "user_token", me(), "dialog_id", ((UserMessage) list.getItemAtPosition(2)).getDialog_id());
        list.setSelection(list.getCount() - 2);
        idle();
        // Scrolled to the end, the footer is the last child; its text is emptied once no more rows
        // arrive.
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        waitFor(() -> footer.getText().length() == 0);
        // The list stays visible and keeps the 20 rows it already loaded, despite the deletions on
        // the server.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(20, rows(list));
    }

    @Test
    public void swipingADialogAwayDeletesItsRow() throws Exception {
        login("Huda");
        JSONArray all = wishes();
        // kept is fulfilled first, so it sits on row 2; the newer dialog for wish 1 is on row 1.
        String kept = fulfil(all.getJSONObject(0));
        fulfil(all.getJSONObject(1));
        MyWishListActivity mine = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);

        ViewGroup row = (ViewGroup) row(list, 1);
        // Vertical centre of row 1 in list coordinates, so the drag stays inside that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // The right-to-left drag opens the row's swipe menu; the first child of the row's first
        // child is the button clicked next.
        drag(list, 300, y, 20, y);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> rows(list) == 1);
        // Only the newer dialog is gone, both from the list and from the server.
        assertEquals(kept, ((UserMessage) list.getItemAtPosition(1)).getDialog_id());
        JSONArray left = api("wish/dialog-list", "user_token", me()).getJSONArray("dialog_list");
        assertEquals(1, left.size());
        assertEquals(kept, left.getJSONObject(0).getString("dialog_id"));
    }
}

/*
 * Tests the wish pool and nearby-prayer screens against Backend, along with the older
 * ExploreFragment that links to them. Accounts are registered and logged in through the app's own
 * ServerRequest calls. Answer turns a callback into a value waited for on the main looper, so
 * tests can also ask the server directly what a screen did. WISH_POOL_LIMIT, the second-tutorial
 * flag and the token are static in Common, shared with the app and reset after each test.
 * ExploreFragment's animation keeps posting to the main looper, so its tests step the looper with
 * play() instead of idling it.
 */
package com.lanveria.prayscreenlock;

import static android.os.Looper.getMainLooper;
import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.MyChatActivity;
import com.lanveria.prayscreenlock.activity.PrayerNearByActivity;
import com.lanveria.prayscreenlock.activity.PrayerNearByDetailActivity;
import com.lanveria.prayscreenlock.activity.WishPoolActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.ChatEntity;
import com.lanveria.prayscreenlock.entity.MyWishEntity;
import com.lanveria.prayscreenlock.entity.NearPrayerEntity;
import com.lanveria.prayscreenlock.entity.NearPrayerListEntity;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.fragment.ExploreFragment;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.RequestConfig;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The older ExploreFragment, the wish pool and the nearby prayers it opens. */
@RunWith(RobolectricTestRunner.class)
public class WishPoolNearbyTest {

    /**
     * The position every nearby test gives the device and sends to the server.
     */
    private static final double LAT = 21.4225, LNG = 39.8262;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects one callback. done is set on error too, so get() returns null at once when the
     * request fails instead of waiting out the timeout.
     */
    static class Answer<T> implements Request.RequestListener<T> {
        T value;
        boolean done;

        public void onSuccess(T r) { value = r; done = true; }

        public void onError(int c, String m) { done = true; }

        T get() throws InterruptedException {
            // Steps the main looper for up to waitFor's 10 s and asserts that an answer came.
            waitFor(() -> done);
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        Common.isSecondTutorialShow = true;
    }

    @After
    public void tearDown() {
        Common.getLoginUser().setUser_token("");
        // 3 is put back as the starting quota because tests lower it or set it to -1 or 0.
        Common.WISH_POOL_LIMIT = 3;
        Common.isSecondTutorialShow = false;
    }

    /** A new account (full quota, no wishes, no position), registered and logged in by the app's requests. */
    private String logInNew() throws Exception {
        // The nanoTime suffix makes every account new, so the server has no wishes or position for
        // it.
        String name = "j8b" + System.nanoTime();
        Answer<UserEntity> a = new Answer<>();
        ServerRequest.registerUser(a, UserEntity.class, name, "123456", name, "male");
        // Saving the returned user logs the app in as the new account.
        LoginUtility.saveUserInfoToLocal(app, a.get());
        return name;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private WishPoolActivity draw() throws Exception {
        WishPoolActivity act = Robolectric.buildActivity(WishPoolActivity.class).setup().get();
        // The screen has settled once it shows either the error view or a drawn wish's text.
        waitFor(() -> act.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE || !text(act, R.id.user_text).isEmpty());
        return act;
    }

    @Test
    public void drawnWishIsFulfilledInItsChat() throws Exception {
        logInNew();
        WishPoolActivity act = draw();
        String wish = text(act, R.id.user_text), owner = text(act, R.id.user_identity);
        assertFalse(owner.isEmpty());
        // Drawing one wish from a full quota of 3 leaves 2.
        assertEquals(2, Common.WISH_POOL_LIMIT);

        // Clicking tv_2 finishes the screen and opens the chat for the wish's dialog.
        act.findViewById(R.id.tv_2).performClick();
        waitFor(act::isFinishing);
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        Answer<ChatEntity> page = new Answer<>();
        // The newest page of that dialog on the server begins with the drawn wish, sent by its
        // owner.
        ServerRequest.getChatList(chat.getStringExtra("dialog_id"), "", "new", page, ChatEntity.class);
        assertEquals(wish, page.get().getChat_list().get(0).getContent());
        assertEquals(owner, page.value.getSender().getNickname());
    }

    @Test
    public void sorryClosesAtOnceAndUsedUpQuotaShowsError() throws Exception {
        logInNew();
        // Three draws, each declined with tv_1, use up the quota of 3; each screen finishes at
        // once, with nothing to wait for.
        for (int i = 0; i < 3; i++) {
            WishPoolActivity act = draw();
            assertFalse(text(act, R.id.user_text).isEmpty());
            act.findViewById(R.id.tv_1).performClick();
            assertTrue(act.isFinishing());
        }
        // The fourth draw finds no quota left: the error shows and the pool view is hidden.
        WishPoolActivity act = draw();
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_error).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.rl_pool).getVisibility());
    }

    /** The screen as the device's GPS fix (at LAT, LNG) and the server's first page leave it. */
    private PrayerNearByActivity nearby() throws Exception {
        PrayerNearByActivity act = locate();
        // The menu button ib_right is enabled only after the location arrives and the first page
        // loads, so the wait covers both.
        waitFor(() -> act.findViewById(R.id.ib_right).isEnabled());
        return act;
    }

    /** Opens the nearby screen and gives it a GPS fix at Mecca. */
    private PrayerNearByActivity locate() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrayerNearByActivity act = Robolectric.buildActivity(PrayerNearByActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        // Sent after setup, so the activity is already running when the location arrives.
        shadowOf(lm).simulateLocation(fix);
        return act;
    }

    private static List<NearPrayerEntity> rows(PrayerNearByActivity act) {
        ListView list = act.findViewById(R.id.lv_prayer_near);
        List<NearPrayerEntity> rows = new ArrayList<>();
        // The first and last positions are skipped because they hold no prayer entry; a count of 5
        // gives entries 1 to 3.
        for (int i = 1; i < list.getCount() - 1; i++) rows.add((NearPrayerEntity) list.getItemAtPosition(i));
        return rows;
    }

    private static void menu(PrayerNearByActivity act, int id) {
        act.findViewById(R.id.ib_right).performClick();
        // The menu opens as a popup window, and the option is clicked inside the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void nearbyListOpensDetailAndSaysHello() throws Exception {
        String peer = logInNew();
        // The first account asks for the list at LAT, LNG, which puts it on the server's list
        // where the second account can see it.
        ServerRequest.getPrayerNearList("1", "", "" + LAT, "" + LNG, new Answer<NearPrayerListEntity>(), NearPrayerListEntity.class);
        logInNew();
        PrayerNearByActivity act = nearby();
        // The GPS location reaches Common.mUserLocation unchanged.
        assertEquals(LAT, Common.mUserLocation.getLatitude(), 0);
        ListView list = act.findViewById(R.id.lv_prayer_near);
        assertEquals(peer, rows(act).get(0).getNickname());
        // Position 1 is the first prayer row, the peer's, and its distance reads 100 m.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("100 m", ((TextView) row.findViewById(R.id.tv_prayer_instance_item)).getText().toString());

        list.performItemClick(row, 1, 0);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(PrayerNearByDetailActivity.class.getName(), i.getComponent().getClassName());
        PrayerNearByDetailActivity detail = Robolectric.buildActivity(PrayerNearByDetailActivity.class, i).setup().get();
        assertEquals(peer, text(detail, R.id.tv_detail_user_name));
        assertEquals("100 m", text(detail, R.id.tv_detail_user_distance));

        EditText field = detail.findViewById(R.id.ed_hello_mes);
        // Text made only of spaces is refused with a toast.
        field.setText("   ");
        detail.findViewById(R.id.btn_send_mes).performClick();
        assertEquals(app.getString(R.string.no_content_to_send), ShadowToast.getTextOfLatestToast());
        // The padding is trimmed, so the server stores "Salam".
        field.setText(" Salam ");
        detail.findViewById(R.id.btn_send_mes).performClick();
        // The success toast comes after the server answers, and the field is then emptied.
        waitFor(() -> app.getString(R.string.greed_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        Answer<MyWishEntity> dialogs = new Answer<>();
        // The sender's wish list now shows a dialog with the peer whose content is the trimmed
        // greeting.
        ServerRequest.getWishList(0, 1, 20, dialogs, MyWishEntity.class);
        assertEquals(peer, dialogs.get().getDialog_list().get(0).getNickname());
        assertEquals("Salam", dialogs.value.getDialog_list().get(0).getContent());
    }

    /** Seeded Amina is 3,690 m from the fix: her row rounds to km as her detail screen does. */
    @Test
    public void nearbyRowRoundsKmAsTheDetailDoes() throws Exception {
        logInNew();
        // A female filter is saved in the "pray" preferences before the screen opens, so the first
        // load includes Amina.
        app.getSharedPreferences("pray", 0).edit().putString("sex", "female").commit();
        PrayerNearByActivity act = nearby();
        // rows() starts at adapter position 1, so adding 1 turns the list index into an adapter
        // position; a missing name gives -1 + 1 = 0 and fails the next assert.
        int pos = 1 + rows(act).stream().map(NearPrayerEntity::getNickname).toList().indexOf("Amina");
        assertTrue(pos > 0);
        ListView list = act.findViewById(R.id.lv_prayer_near);
        View row = list.getAdapter().getView(pos, null, list);
        // 3,690 m shows as 4 km, so the distance is rounded, not cut off.
        assertEquals("4 km", ((TextView) row.findViewById(R.id.tv_prayer_instance_item)).getText().toString());

        list.performItemClick(row, pos, 0);
        Intent i = shadowOf(act).getNextStartedActivity();
        PrayerNearByDetailActivity detail = Robolectric.buildActivity(PrayerNearByDetailActivity.class, i).setup().get();
        assertEquals("Amina", text(detail, R.id.tv_detail_user_name));
        assertEquals("4 km", text(detail, R.id.tv_detail_user_distance));
    }

    @Test
    public void nearbyNetworkErrorStopsTheSpinner() throws Exception {
        // This first screen loads from the default server, and its list is kept to be dragged
        // later.
        ListView list = nearby().findViewById(R.id.lv_prayer_near); // logged out: no position is kept
        logInNew();
        // Requests from here on go to port 1 on localhost and are expected to fail.
        RequestConfig.SERVER_RUL = "http://127.0.0.1:1/api/";
        PrayerNearByActivity act = locate();
        // The spinner must be hidden even though the request failed.
        waitFor(() -> act.findViewById(R.id.pr_loading).getVisibility() == View.GONE);
        // Pulls the first screen's list down with WishTest's drag helper.
        WishTest.drag(list, 100, 50, 100, 400); // a failed pull-down on a shown list puts the header back
        waitFor(() -> "Pull down to refresh".equals(((TextView) list.getChildAt(0)).getText().toString()));
    }

    @Test
    public void genderFilterReloadsAndIsKept() throws Exception {
        PrayerNearByActivity act = nearby();
        // Without a filter the list includes male rows.
        assertTrue(rows(act).stream().anyMatch(r -> "male".equals(r.getGender())));
        menu(act, R.id.prayer_setting_female);
        // Choosing female reloads the list; the wait ends once every row is female, which an empty
        // list also meets, so the next line checks Amina is there.
        waitFor(() -> rows(act).stream().allMatch(r -> "female".equals(r.getGender())));
        assertTrue(rows(act).stream().anyMatch(r -> "Amina".equals(r.getNickname())));
        assertEquals("female", app.getSharedPreferences("pray", 0).getString("sex", null));

        ListView list = act.findViewById(R.id.lv_prayer_near);
        // Logged out, tapping a row starts LoginActivity with fromType 101 instead of the detail
        // screen.
        list.performItemClick(null, 1, 0);
        Intent login = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(101, login.getIntExtra("fromType", 0));
    }

    @Test
    public void clearTakesMeOffTheListAndCloses() throws Exception {
        String me = logInNew();
        PrayerNearByActivity act = nearby();
        menu(act, R.id.prayer_setting_clear);
        waitFor(act::isFinishing);
        // Logs out so the query below is made without an account.
        Common.getLoginUser().setUser_token("");
        Answer<NearPrayerListEntity> others = new Answer<>();
        ServerRequest.getPrayerNearList("1", "", "" + LAT, "" + LNG, others, NearPrayerListEntity.class);
        // The cleared account must be missing from the list.
        assertFalse(others.get().getData().stream().anyMatch(r -> me.equals(r.getNickname())));
    }

    /** Runs main-looper tasks one at a time: the lamp animates for ever, so the looper never idles. */
    private static void play(long ms) {
        // runOneTask moves the looper's clock to the task it runs, so the loop ends once ms of
        // looper time has passed.
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) shadowOf(getMainLooper()).runOneTask();
    }

    private static void playUntil(BooleanSupplier condition) throws InterruptedException {
        // Same 10 s wall-clock cap as waitFor, but the looper is stepped 20 ms at a time instead
        // of idled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            play(20);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private View explore() {
        // A bare FragmentActivity hosts the fragment, so no app screen's code runs beside it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExploreFragment f = new ExploreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View v = f.getView();
        // During the intro the wish entry has no click listener; play(4000) runs the intro to its
        // end.
        assertFalse(v.findViewById(R.id.tv_prayer_wish).hasOnClickListeners());
        play(4000);
        return v;
    }

    private static Intent click(View v, int id) {
        // Plays 1100 ms of looper time before each tap.
        play(1100);
        v.findViewById(id).performClick();
        // The fragment's context is its host activity, whose started intents hold the result; null
        // means the tap started nothing.
        return shadowOf((Activity) v.getContext()).getNextStartedActivity();
    }

    private static boolean reported(String type) {
        // The list is read under its own lock because other threads may add to it.
        synchronized (Backend.reports) {
            for (Map<String, String> r : Backend.reports) {
                // Matches a statistic/discovery report of the given type; "1" follows the nearby
                // tap.
                if ("statistic/discovery".equals(r.get("path")) && type.equals(r.get("type"))) return true;
            }
        }
        return false;
    }

    @Test
    public void introEndsWithEntriesThatOpenTheirScreens() throws Exception {
        Backend.reports.clear();
        View v = explore();
        // After the intro the shade overlay is gone from the view tree.
        assertNull(v.findViewById(R.id.shade_rl));
        for (int id : new int[] {R.id.tv_prayer_nearby, R.id.tv_prayer_wish, R.id.tv_prayer_other_wish}) {
            assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
        }

        Intent login = click(v, R.id.tv_prayer_wish);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logged out, the wish entry starts LoginActivity with fromType 100.
        assertEquals(100, login.getIntExtra("fromType", 0));
        Intent near = click(v, R.id.tv_prayer_nearby);
        assertEquals(PrayerNearByActivity.class.getName(), near.getComponent().getClassName());
        // The report reaches Backend later, so the looper is stepped until it is recorded.
        playUntil(() -> reported("1"));
    }

    /** The view is taken down and built again after the intro (detach, attach): the kept view comes back. */
    @Test
    public void introViewIsKeptWhenAttachedAgain() {
        View v = explore(), wish = v.findViewById(R.id.tv_prayer_wish);
        FragmentManager fm = ((FragmentActivity) v.getContext()).getSupportFragmentManager();
        Fragment f = fm.findFragmentById(android.R.id.content);
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        // assertSame requires the same View object, not a rebuilt one.
        assertSame(wish, f.getView().findViewById(R.id.tv_prayer_wish));
    }

    @Test
    public void wishPoolEntryOpensPoolOrQuotaPopUp() throws Exception {
        logInNew();
        // Set to -1 so that reaching 3 shows the fragment fetched the quota for itself.
        Common.WISH_POOL_LIMIT = -1;
        View v = explore();
        playUntil(() -> Common.WISH_POOL_LIMIT == 3);
        assertEquals(WishPoolActivity.class.getName(), click(v, R.id.tv_prayer_other_wish).getComponent().getClassName());

        // With a quota of 0 the tap starts no activity and shows a dialog instead.
        Common.WISH_POOL_LIMIT = 0;
        assertNull(click(v, R.id.tv_prayer_other_wish));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Tests the app's request layer against the Backend server, which is started before each test:
 * ServerRequest calls for login, nearby users and profile upload, MultiPartRequest sent through
 * ServerRequester, and ImageLoader. Each test passes a Listener to a request and calls await,
 * which pumps the main looper until onSuccess or onError arrives, then checks the recorded fields.
 * Backend.image creates served images, and Backend.reports exposes what the server received.
 * logOut clears the login token after each test, because profileUpload saves a login.
 */
package com.lanveria.prayscreenlock.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.NearPrayerListEntity;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.image.ImageLoader;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.RequestConfig;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.network.request.MultiPartRequest;
import com.lanveria.prayscreenlock.network.threadmanage.ServerRequester;
import com.lanveria.prayscreenlock.util.LoginUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the answer; await() runs the main looper until it comes (10 s at most). */
    static class Listener<T> implements Request.RequestListener<T> {
        /**
         * Set only by onSuccess; it stays null after an error, as wrongPassword checks.
         */
        T response;
        int code;
        String message;
        /**
         * Either callback sets done, so await returns on failure too; code and message then hold
         * the error.
         */
        boolean done;

        public void onSuccess(T r) { response = r; done = true; }

        public void onError(int c, String m) { code = c; message = m; done = true; }

        Listener<T> await() throws InterruptedException {
            waitFor(() -> done);
            return this;
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Loops for up to 10 s, idling the main looper so callbacks posted there run, then asserts
        // so that a timeout fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static int width(ImageView view) {
        // The bitmap width tells a downloaded image (30 or 40 px here) apart from what was shown
        // before.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Before
    public void pointAtBackend() throws Exception {
        // Backend.start returns the base URL that every request path is appended to.
        RequestConfig.SERVER_RUL = Backend.start();
    }

    @After
    public void logOut() {
        Common.getLoginUser().setUser_token("");
    }

    @Test
    public void loginGivesTokenAndProfile() throws Exception {
        Listener<UserEntity> l = new Listener<>();
        ServerRequest.login(l, UserEntity.class, "amina", "123456");
        UserEntity user = l.await().response;
        assertEquals("Amina", user.getNickname());
        assertFalse(user.getUser_token().isEmpty());
        assertEquals("2", user.getType());
    }

    @Test
    public void wrongPasswordGivesMappedMessage() throws Exception {
        Listener<UserEntity> l = new Listener<>();
        ServerRequest.login(l, UserEntity.class, "amina", "wrong1");
        l.await();
        assertNull(l.response);
        // The error code passes through unchanged, while the message comes from the app's string
        // resources.
        assertEquals(100200, l.code);
        assertEquals(context.getString(R.string.login_pwd_verify_faile), l.message);
    }

    @Test
    public void nearbyQueryFiltersGenderAndSortsByDistance() throws Exception {
        Listener<NearPrayerListEntity> l = new Listener<>();
        ServerRequest.getPrayerNearList("1", "female", "21.4225", "39.8262", l, NearPrayerListEntity.class);
        NearPrayerListEntity list = l.await().response;
        // Other tests may turn a seeded user female: every row must be female, nearest first.
        assertEquals("Amina", list.getData().get(0).getNickname());
        assertEquals("Fatima", list.getData().get(1).getNickname());
        assertTrue(Integer.valueOf(list.getData().get(0).getDistance()) < 5000);
        for (int i = 0; i < list.getData().size(); i++) {
            assertEquals("female", list.getData().get(i).getGender());
            // Distances arrive as strings and are compared as integers, so 120 then 3400 passes
            // while 3400 then 120 fails.
            assertTrue(i == 0 || Integer.valueOf(list.getData().get(i - 1).getDistance()) <= Integer.valueOf(list.getData().get(i).getDistance()));
        }
    }

    @Test
    public void profileUploadSendsAvatarFileWithToken() throws Exception {
        Listener<UserEntity> login = new Listener<>();
        ServerRequest.login(login, UserEntity.class, "omar", "123456");
        // Saving the login makes Common.getLoginUser carry omar's token, which UpdateInfo sends.
        LoginUtility.saveUserInfoToLocal(context, login.await().response);
        // The bytes must come back unchanged, so any alteration of the file inside the multipart
        // body makes the comparison fail.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 0, 7};
        File file = new File(context.getCacheDir(), "avatar.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();

        Listener<UserEntity> update = new Listener<>();
        ServerRequest.UpdateInfo("user/update-profile", Common.getLoginUser(), update, UserEntity.class, file);
        UserEntity reply = update.await().response;
        assertEquals("Omar", reply.getNickname());
        // The returned avatar URL must serve exactly the bytes that were written.
        assertArrayEquals(bytes, new URL(reply.getAvatar()).openStream().readAllBytes());
    }

    @Test
    public void multipartRequestsSendTheFieldsTheyAreMadeWith() throws Exception {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("content", "multipart one");
        HashMap<String, String> more = new HashMap<>();
        more.put("content", "multipart two");
        String url = RequestConfig.SERVER_RUL + "user/feedback";
        Listener<UserEntity> one = new Listener<>(), two = new Listener<>();
        // The two constructors differ: one takes a response class and an Object map, the other
        // only a String map. Both must deliver their fields.
        ServerRequester.getInstance().doServerConnect(
                new MultiPartRequest<UserEntity>(Request.HttpMethod.POST, url, one, UserEntity.class, fields));
        ServerRequester.getInstance().doServerConnect(new MultiPartRequest<UserEntity>(Request.HttpMethod.POST, url, two, more));
        one.await();
        two.await();
        for (String sent : new String[] {"multipart one", "multipart two"}) {
            // Backend.reports records the received fields; the order in which the two arrive is
            // not checked.
            assertTrue(Backend.reports.stream().anyMatch(r -> sent.equals(r.get("content"))));
        }
    }

    @Test
    public void imageLoaderShowsServedImage() throws Exception {
        ImageView view = new ImageView(context);
        // Asks Backend for a served image 30 px wide and 20 px high.
        ImageLoader.getInstance().load(Backend.image("loader1.png", 30, 20, 0xFF0000), view);
        // The default placeholder is set at once, before the download finishes.
        assertEquals(R.drawable.mini_avatar_shadow, shadowOf(view.getDrawable()).getCreatedFromResId());
        waitFor(() -> width(view) == 30);
    }

    @Test
    public void recycledRowWithEmptyUrlKeepsPlaceholder() throws Exception {
        String url = Backend.image("loader2.png", 40, 20, 0x00FF00);
        ImageView row = new ImageView(context), other = new ImageView(context);
        // Reusing row for an empty URL before the first download lands must keep the icon
        // placeholder on it.
        ImageLoader.getInstance().load(url, row, R.drawable.icon);
        ImageLoader.getInstance().load("", row, R.drawable.icon);
        ImageLoader.getInstance().load(url, other, R.drawable.icon);
        // other loads the same URL, so its width shows the download has finished.
        waitFor(() -> width(other) == 40);
        // Runs any callbacks still queued, so a late result for row would already have been
        // applied before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon, shadowOf(row.getDrawable()).getCreatedFromResId());
    }
}

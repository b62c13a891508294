/*
 * Drives the account screens under Robolectric against the backend that TestSupport selects: the
 * More tab's login entry, account login and its checks, registration and its checks, Facebook
 * login, and the profile's avatar, nickname, gender and logout. setUp selects the backend, stores
 * a location, resets the Facebook Session and sets Common.isThirdTutorialShow; logOut undoes the
 * user fields, the Session and that flag after every test. The login user is reached statically
 * through Common, so it would outlive a test unless logOut blanks it. Helpers click a view and
 * idle the main looper before reading the latest toast, and logIn reaches the logged-in state
 * through the login request rather than the UI. Server answers are awaited with waitFor rather
 * than asserted at once.
 */
package com.lanveria.prayscreenlock;

import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.Session;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.RegisterActivity;
import com.lanveria.prayscreenlock.activity.SelfInfoDisplayActivity;
import com.lanveria.prayscreenlock.activity.SelfInfoEditActivity;
import com.lanveria.prayscreenlock.activity.SkinActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.RequestConfig;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.widget.ServiceTermsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The More tab's login entry, account login, register, Facebook login, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Robolectric's application context, used for the preferences, the connectivity service and
     * saving the logged-in user.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        // A location is stored before any activity is built in the tests.
        TestSupport.storeLocation(context, 21.4225, 39.8262);
        // Clears any Facebook session left by an earlier test, so
        // facebookLoginWithoutAccountIsCancelled starts with no signed-in account.
        Session.reset();
        Common.isThirdTutorialShow = true;
    }

    @After
    public void logOut() {
        // The shared login user is blanked in place rather than replaced, so every later
        // getLoginUser caller sees the logged-out values.
        UserEntity u = Common.getLoginUser();
        u.setNickname("");
        u.setUser_token("");
        u.setType(Common.Login_type.None.toString());
        Session.reset();
        Common.isThirdTutorialShow = false;
    }

    /** Logs in through the login call, as LoginActivity leaves it. */
    private void logIn(String name) throws Exception {
        // A one-element array lets the anonymous listener hand the result back, since an inner
        // class can only capture effectively final locals.
        UserEntity[] got = new UserEntity[1];
        ServerRequest.login(new Request.RequestListener<UserEntity>() {
            public void onSuccess(UserEntity r) { got[0] = r; }
            public void onError(int c, String m) { }
        }, UserEntity.class, name, "123456");
        // Polls until the server's answer has arrived, since the request completes after login
        // returns.
        waitFor(() -> got[0] != null);
        // Makes the fetched user the logged-in one locally before any screen that reads it is
        // built.
        LoginUtility.saveUserInfoToLocal(context, got[0]);
    }

    private static String click(Activity a, int id) {
        // Idling the main looper runs the click's posted work, toasts included, before the latest
        // toast is read; if this click raised no toast, the text returned is an earlier one.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String userPref(String key) {
        // The 'user' preferences file is where the logged-in account's fields are checked; a
        // missing key gives null, which tells a removed key from an empty one.
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, null);
    }

    private static LoginActivity loginScreen() {
        // fromType 102 is the value the More tab sends, as
        // moreTabShowsLoginStateAndOpensLoginOrProfile asserts, so the login screen opens as if
        // from that tab.
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("fromType", 102)).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        // Null when the view has no drawable or one that is not a BitmapDrawable, so callers can
        // poll until a loaded bitmap appears.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void moreTabShowsLoginStateAndOpensLoginOrProfile() throws Exception {
        // setup runs the activity through create, start and resume, so the tab bar and its
        // children exist.
        ActivityController<AppStartActivity> c = Robolectric.buildActivity(AppStartActivity.class).setup();
        AppStartActivity main = c.get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.more_login), text(main, R.id.tv_setting_login));
        assertEquals(View.GONE, main.findViewById(R.id.tv_change_info).getVisibility());
        // Both the row and its label must open the login screen with fromType 102.
        for (int entry : new int[] {R.id.rl_login_state, R.id.tv_setting_login}) {
            click(main, entry);
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the start caused by its own click.
            Intent login = shadowOf(main).getNextStartedActivity();
            assertNotNull(login);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(102, login.getIntExtra("fromType", -1));
        }
        click(main, R.id.tv_setting_skin);
        assertEquals(SkinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn("amina");
        // Cycling through pause, stop, restart and resume makes the activity show the login state
        // saved by logIn, which it did not show at first creation.
        c.pause().stop().restart().resume();
        // The shown nickname differs in case from the login name, so it comes from the server's
        // answer, not from the typed name.
        assertEquals("Amina", text(main, R.id.tv_setting_login));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_change_info).getVisibility());
        // The avatar arrives later, so the test polls until a bitmap 96 pixels wide is shown.
        waitFor(() -> shown(main.findViewById(R.id.iv_user_icon)) != null
                && shown(main.findViewById(R.id.iv_user_icon)).getWidth() == 96);
        // Once logged in, the same row opens the profile instead of the login screen.
        click(main, R.id.rl_login_state);
        assertEquals(SelfInfoDisplayActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountLoginKeepsUserAndCloses() throws Exception {
        LoginActivity act = loginScreen();
        type(act, R.id.ed_login_name, "fatima");
        type(act, R.id.ed_login_pwd, "123456");
        click(act, R.id.btn_login);
        // The screen finishes only after the server accepts the login, so the test waits for
        // isFinishing.
        waitFor(act::isFinishing);
        assertTrue(LoginUtility.isLogin());
        assertEquals("Fatima", Common.getLoginUser().getNickname());
        // The in-memory user and the 'user' preferences must carry the same nickname and token.
        assertEquals("Fatima", userPref("nickname"));
        assertEquals(Common.getLoginUser().getUser_token(), userPref("user_token"));
    }

    @Test
    public void accountLoginChecksFieldsNetworkAndServerAnswer() throws Exception {
        LoginActivity act = loginScreen();
        // The checks run in order: empty name, then empty password, then no network, and only then
        // the server.
        assertEquals(act.getString(R.string.register_username_empty), click(act, R.id.btn_login));
        type(act, R.id.ed_login_name, "amina");
        assertEquals(act.getString(R.string.register_pwd_empty), click(act, R.id.btn_login));
        type(act, R.id.ed_login_pwd, "wrong1");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the screen refuses before any request; the saved info is put back
        // so the next click reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(act.getString(R.string.no_network), click(act, R.id.btn_login));
        shadowOf(cm).setActiveNetworkInfo(network);
        // A wrong password is rejected by the server, so its toast is awaited instead of being
        // taken from click's return value.
        click(act, R.id.btn_login);
        waitFor(() -> act.getString(R.string.login_pwd_verify_faile).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        assertFalse(LoginUtility.isLogin());
    }

    @Test
    public void registerFromLoginShowsTermsSavesUserAndClosesBoth() throws Exception {
        LoginActivity login = loginScreen();
        // This link opens registration for a result with request code 100; that result is handed
        // back to the login screen at the end.
        click(login, R.id.tv_own_login);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // The register screen is built from the started intent so it gets whatever extras the
        // login screen put in.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

        click(reg, R.id.tv_service);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof ServiceTermsDialog && terms.isShowing());
        // The terms dialog loads its page from the app's assets into the WebView.
        assertEquals("file:///android_asset/user-agreement.html",
                shadowOf((WebView) terms.findViewById(R.id.tv_mes)).getLastLoadedUrl());
        terms.findViewById(R.id.btn_close).performClick();
        assertFalse(terms.isShowing());

        type(reg, R.id.ed_register_account, "zaid9a");
        type(reg, R.id.ed_register_password, "abc123");
        type(reg, R.id.ed_register_repeat_password, "abc123");
        type(reg, R.id.ed_register_nickname, "Zaid");
        ((RadioButton) reg.findViewById(R.id.rb_female)).setChecked(true);
        click(reg, R.id.btn_register);
        waitFor(reg::isFinishing);
        // Result code 2000 is the one that, passed back below, makes the login screen finish too.
        assertEquals(2000, shadowOf(reg).getResultCode());
        assertEquals(reg.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginUtility.isLogin());
        assertEquals("female", Common.getLoginUser().getGender());
        assertEquals("Zaid", userPref("nickname"));

        // Delivering the register result with code 2000 to the login screen finishes it, so both
        // screens close after registering.
        shadowOf(login).receiveResult(started.intent, 2000, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksFieldsTermsAndServerAnswer() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(false);
        // Unticking the agreement box disables the register button; ticking it again lets the
        // field checks below run.
        assertFalse(reg.findViewById(R.id.btn_register).isEnabled());
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        // Fields are checked top to bottom: account, password, confirmation, match, nickname; each
        // toast names the first failing one.
        assertEquals(reg.getString(R.string.register_username_empty), click(reg, R.id.btn_register));
        type(reg, R.id.ed_register_account, "amina");
        assertEquals(reg.getString(R.string.register_pwd_empty), click(reg, R.id.btn_register));
        type(reg, R.id.ed_register_password, "abc123");
        assertEquals(reg.getString(R.string.register_confirmpwd_empty), click(reg, R.id.btn_register));
        type(reg, R.id.ed_register_repeat_password, "abc124");
        assertEquals(reg.getString(R.string.register_pwd_different), click(reg, R.id.btn_register));
        type(reg, R.id.ed_register_repeat_password, "abc123");
        assertEquals(reg.getString(R.string.register_nickname_empty), click(reg, R.id.btn_register));
        type(reg, R.id.ed_register_nickname, "Amina 2");
        // Every local check now passes, so the server answers, here with the message that the
        // account already exists.
        click(reg, R.id.btn_register);
        waitFor(() -> reg.getString(R.string.register_user_exit).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertFalse(LoginUtility.isLogin());
    }

    /** Presses the Facebook button and hands the stand-in login screen's answer back. */
    private LoginActivity facebookLogin() {
        LoginActivity act = loginScreen();
        // The Facebook button starts the Facebook SDK's login activity for a result.
        click(act, R.id.authButton);
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(com.facebook.LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity fb = Robolectric.buildActivity(com.facebook.LoginActivity.class, started.intent).create().get();
        // Whatever result that activity set, success or cancel, is delivered to the login screen
        // as a real return would be.
        shadowOf(act).receiveResult(started.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    @Test
    public void facebookLoginSignsInOnServerAsFacebookUser() throws Exception {
        // Signing a Session in first gives the Facebook screen an account to return; without it
        // the login is cancelled, as the next test shows.
        Session.signIn("id", "fb9a", "name", "Ali", "first_name", "Ali", "gender", "male", "timezone", 3);
        LoginActivity act = facebookLogin();
        waitFor(act::isFinishing);
        assertEquals(act.getString(R.string.already_log_in), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginUtility.isLogin());
        assertEquals("Ali", Common.getLoginUser().getNickname());
        // A Facebook login is stored with type Type_FB, not as an account login.
        assertEquals(Common.Login_type.Type_FB.toString(), Common.getLoginUser().getType());
    }

    @Test
    public void facebookLoginWithoutAccountIsCancelled() throws Exception {
        LoginActivity act = facebookLogin();
        // With no Session signed in, the screen shows this alert and stays open with nobody logged
        // in.
        assertEquals("User Cancelled!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(act.isFinishing());
        assertFalse(LoginUtility.isLogin());
    }

    /** The device's media scanner, which the camera hand-over asks for a file's Uri: it gives the file's own. */
    public static class MediaScanner extends ContentProvider {
        /**
         * arg is taken as a file path and answered with that file's Uri under EXTRA_STREAM; the
         * other provider methods return empty answers.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void profileAvatarFromCameraCroppedAndGenderSavedOnBack() throws Exception {
        // Mounted external storage lets the activity create the photo file the camera is told to
        // write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering the provider under MediaStore's authority routes the activity's media calls
        // to MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        logIn("omar");
        ActivityController<SelfInfoDisplayActivity> c = Robolectric.buildActivity(SelfInfoDisplayActivity.class).setup();
        SelfInfoDisplayActivity act = c.get();
        assertEquals("Omar", text(act, R.id.column_info));
        assertTrue(((RadioButton) act.findViewById(R.id.rb_more_male)).isChecked());
        ImageView avatar = act.findViewById(R.id.user_image);
        waitFor(() -> shown(avatar) != null && shown(avatar).getWidth() == 96);

        // The avatar row opens the picture choice dialog, whose camera button starts the capture.
        click(act, R.id.user_image_column);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo's path is read back from EXTRA_OUTPUT; the file must exist before the camera
        // app writes to it.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.exists());
        act = c.recreate().get(); // e.g. turned while the camera app is open
        // The camera result carries no data, so the recreated activity must still know the photo's
        // path to go on.
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        // A successful capture leads straight to the crop intent on the same file.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes a 48 by 48 JPEG to the crop output itself, so the width check below
        // tells it from the 96-pixel avatar shown before.
        FileOutputStream out = new FileOutputStream(cropped);
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Recreated again before the crop result, so the crop output path must also survive
        // recreation.
        act = c.recreate().get();
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(48, shown(act.findViewById(R.id.user_image)).getWidth());

        ((RadioButton) act.findViewById(R.id.rb_more_female)).setChecked(true);
        // Going back saves the gender and uploads the avatar before finishing; c.get() is polled
        // because act was replaced by recreation.
        click(act, R.id.iv_back);
        waitFor(c.get()::isFinishing);
        assertEquals("female", Common.getLoginUser().getGender());
        assertEquals("female", userPref("gender"));
        // The avatar URL the server now reports must serve exactly the bytes of the cropped file,
        // so it was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                new URL(Common.getLoginUser().getAvatar()).openStream().readAllBytes());
    }

    @Test
    public void profileAvatarFromAlbumGoesToCrop() throws Exception {
        logIn("amina");
        SelfInfoDisplayActivity act = Robolectric.buildActivity(SelfInfoDisplayActivity.class).setup().get();
        click(act, R.id.user_image_column);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
        // The album choice opens the picker on external images.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked content Uri comes back as the result data and is passed on to the crop
        // unchanged.
        shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The crop asks for an output 480 pixels wide.
        assertEquals(480, crop.getIntExtra("outputX", 0));
    }

    @Test
    public void profileNicknameEditSavesAndShowsOnReturn() throws Exception {
        logIn("yusuf");
        ActivityController<SelfInfoDisplayActivity> c = Robolectric.buildActivity(SelfInfoDisplayActivity.class).setup();
        click(c.get(), R.id.user_nickname_column);
        Intent edit = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SelfInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        // Pausing the profile screen leaves it behind the edit screen; the resume at the end makes
        // it show the new nickname.
        c.pause();
        SelfInfoEditActivity act = Robolectric.buildActivity(SelfInfoEditActivity.class, edit).setup().get();
        assertEquals("Yusuf", text(act, R.id.ed_user_clear));
        // Spaces alone count as empty, and the padded name below is saved trimmed, so the nickname
        // is trimmed before the check.
        type(act, R.id.ed_user_clear, "   ");
        assertEquals(act.getString(R.string.register_nickname_empty), click(act, R.id.tv_right_save));
        type(act, R.id.ed_user_clear, " Yusuf A ");
        // The server is pointed at an address the request cannot complete on, so the save fails,
        // and its progress dialog must be gone afterwards.
        RequestConfig.SERVER_RUL = "http://127.0.0.1:1/api/";
        click(act, R.id.tv_right_save);
        waitFor(() -> act.getString(R.string.change_nickname_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // useBackend restores the backend address before the save is tried again.
        TestSupport.useBackend();
        click(act, R.id.tv_right_save);
        waitFor(act::isFinishing);
        assertEquals(act.getString(R.string.change_nickname_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Yusuf A", userPref("nickname"));
        c.resume();
        assertEquals("Yusuf A", text(c.get(), R.id.column_info));
    }

    @Test
    public void profileLogoutClearsUserAndFacebookSession() throws Exception {
        logIn("fatima");
        // The user is marked as a Facebook login with a signed-in Session, so logout must end
        // both.
        Common.getLoginUser().setType(Common.Login_type.Type_FB.toString());
        Session.signIn("id", "fb9b", "name", "Fatima");
        SelfInfoDisplayActivity act = Robolectric.buildActivity(SelfInfoDisplayActivity.class).setup().get();
        click(act, R.id.tv_logout);
        // Logout asks for confirmation; only the dialog's confirm button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        assertTrue(act.isFinishing());
        assertFalse(LoginUtility.isLogin());
        assertNull(Session.getActiveSession());
        // Logout leaves empty strings, not removed keys, in the 'user' preferences, since userPref
        // would return null for a missing one.
        assertEquals("", userPref("user_token"));
        assertEquals("", userPref("nickname"));
    }
}

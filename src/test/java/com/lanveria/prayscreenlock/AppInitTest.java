/*
 * Robolectric tests for the update check that runs when the main screen starts, for the ad image
 * download, and for the statistic reports, all run against the test Backend. Tests set Backend's
 * static fields (newest version, force flag, store, APK and ad URLs) before launching
 * AppStartActivity. Because the replies arrive on other threads, they wait with waitFor for the
 * result to appear. launch records every activity controller so tearDown can close each one and
 * restore the Backend fields. Download requests are found by skipping started services until one
 * has the "action_download" action; that intent is then run through StarLockService.
 */
package com.lanveria.prayscreenlock;

import static com.lanveria.prayscreenlock.LockScreenTest.reported;
import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.SplashActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.FileUtils;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.PublicDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Backend;

/** The update check (app/init, ad image) and the usage reports on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity started by launch, kept so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<AppStartActivity>> started = new ArrayList<>();
    /**
     * Backend's original URLs, saved in setUp because several tests overwrite them.
     */
    private String adUrl, gpUrl, apkUrl;

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        TestSupport.storeLocation(app, 21.4225, 39.8262);
        adUrl = Backend.adImage;
        gpUrl = Backend.gpUrl;
        apkUrl = Backend.apkUrl;
        // Clearing Common.entity and DATA_TRACKER keeps values left by an earlier test out of this
        // test's checks.
        Common.entity = null;
        Common.DATA_TRACKER = "";
        Common.isThirdTutorialShow = true;
    }

    @After
    public void tearDown() {
        for (ActivityController<AppStartActivity> c : started) c.pause().stop().destroy();
        // Backend's fields are static, so they are reset here to version 1 with no forced update.
        Backend.newestVersion = 1;
        Backend.force = 0;
        Backend.adImage = adUrl;
        Backend.gpUrl = gpUrl;
        Backend.apkUrl = apkUrl;
    }

    private AppStartActivity launch() {
        ActivityController<AppStartActivity> c = Robolectric.buildActivity(AppStartActivity.class).setup();
        started.add(c);
        return c.get();
    }

    private static View tab(AppStartActivity act, int index) {
        // Each child of R.id.indicator is a tab: index 2 opens Explore and index 3 holds the red
        // dot and the new-version entry.
        return ((ViewGroup) act.findViewById(R.id.indicator)).getChildAt(index);
    }

    @Test
    public void optionalUpdateShowsRedDotAndOpensStore() throws Exception {
        // Backend reports version 2 without the force flag, so the update is optional.
        Backend.newestVersion = 2;
        AppStartActivity act = launch();
        // The update info arrives on another thread, so this waits until Common holds it.
        waitFor(() -> Common.getInitInfo().getUpdate() != null);
        assertEquals(View.VISIBLE, tab(act, 3).findViewById(R.id.tab_tip).getVisibility());

        tab(act, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView newVersion = act.findViewById(R.id.tx_newversion);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which marks that a new
        // version exists.
        assertNotNull(newVersion.getCompoundDrawables()[2]);
        newVersion.performClick();
        Intent download;
        // Started services are drained until the download request appears.
        do download = shadowOf(app).getNextStartedService(); while (!"action_download".equals(download.getAction()));
        // url_type 1 is the store download; the APK tests below expect 0.
        assertEquals(1, download.getIntExtra("url_type", -1));

        // A package named com.android.vending is installed so the service finds the store app and
        // opens it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        // The download intent is run through a fresh service with startId 1.
        Robolectric.buildService(StarLockService.class, download).create().startCommand(0, 1);
        Intent[] market = new Intent[1];
        // A lambda cannot assign a local variable, so a one-slot array keeps the first activity
        // that starts.
        waitFor(() -> market[0] != null || (market[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("market://search?q=" + app.getPackageName(), market[0].getDataString());
    }

    @Test
    public void forcedUpdateShowsDialogAndQuitCloses() throws Exception {
        Backend.newestVersion = 2;
        Backend.force = 1;
        AppStartActivity act = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster prayer times", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // With a forced update the red dot stays hidden and the dialog is shown instead.
        assertEquals(View.GONE, tab(act, 3).findViewById(R.id.tab_tip).getVisibility());
        // The dialog's cancel button quits: the main screen finishes.
        dialog.findViewById(R.id.btn_dialog_cancle).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void forcedUpdateWithApkUrlStartsTheDownload() throws Exception {
        Backend.newestVersion = 2;
        Backend.force = 1;
        // With an empty store URL, the dialog's confirm button asks for the APK download (url_type
        // 0).
        Backend.gpUrl = "";
        Backend.apkUrl = "http://127.0.0.1:1/prayscreenlock.apk";
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        Intent download;
        do download = shadowOf(app).getNextStartedService(); while (!"action_download".equals(download.getAction()));
        assertEquals(0, download.getIntExtra("url_type", -1));

        Robolectric.buildService(StarLockService.class, download).create().startCommand(0, 1);
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        // the service thread saves the id under its new key after enqueue
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getLong(Common.DL_ID, -1) != -1);
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong(Common.DL_ID, -1);
        // The request enqueued under the saved id carries the APK URL unchanged.
        assertEquals(Backend.apkUrl, shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
    }

    @Test
    public void updateWithoutStoreUrlHandsOnTheApkUrl() throws Exception {
        Backend.newestVersion = 2;
        Backend.force = 1;
        // A null store URL, unlike the empty one above, is also handed on as the APK download,
        // both from the dialog and from the More tab.
        Backend.gpUrl = null;
        Backend.apkUrl = "http://127.0.0.1:1/prayscreenlock.apk";
        AppStartActivity act = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        tab(act, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.tx_newversion).performClick();
        for (int i = 0; i < 2; i++) { // the dialog's button, then the More tab's entry
            Intent download;
            do download = shadowOf(app).getNextStartedService(); while (!"action_download".equals(download.getAction()));
            assertEquals(0, download.getIntExtra("url_type", -1));
            assertEquals(Backend.apkUrl, download.getStringExtra("apk_url"));
        }
    }

    @Test
    public void adImageIsDownloadedAndShownOnNextSplash() throws Exception {
        launch();
        // The ad image is saved under FileUtils.IMAGE_DIR as Common.imageFileName; a length above
        // zero means the download has finished.
        File ad = new File(FileUtils.IMAGE_DIR, Common.imageFileName);
        waitFor(() -> ad.length() > 0);
        // a later start (not the first); with no stored place the splash asks for a fix, no timer thread
        app.getSharedPreferences("default", 0).edit().putBoolean("isFirst", false).remove("user_latitude").commit();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ImageView image = splash.findViewById(R.id.splash_image);
        // The splash shows the saved image; 720 is the width of the image Backend serves.
        assertEquals(720, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // An empty ad URL makes the next launch delete the saved image.
        Backend.adImage = "";
        launch();
        waitFor(() -> !ad.exists());
    }

    @Test
    public void firstLaunchReportsFirstActiveThenActiveWithTracker() throws Exception {
        launch();
        // The tracker is stored only after the first report, so its presence marks that report as
        // done.
        waitFor(() -> !SharedPreferenceUtil.getStringValue(app, "tracker").isEmpty());
        String tracker = SharedPreferenceUtil.getStringValue(app, "tracker");
        assertTrue(reported("statistic/first-active", null, null));
        launch();
        // The second launch must report statistic/active with the same tracker value.
        waitFor(() -> reported("statistic/active", "tracker", tracker));
    }

    @Test
    public void makeWishOnExploreReportsDiscovery() throws Exception {
        AppStartActivity act = launch();
        tab(act, 2).performClick();
        // Two seconds of looper time let the Explore tab build its views before the click.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        act.findViewById(R.id.iv_make_wish).performClick();
        waitFor(() -> reported("statistic/discovery", "type", "3"));
        // Making a wish reports the discovery first and then opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks how a screen reacts to an expired token. A stored user with a stale token opens
 * MyWishListActivity, and Backend's answer comes back with the expired-token code. The activity's
 * broadcast receivers must be rewrapped before that answer is delivered, so the activity is
 * created while the Backend class lock is held. The test then expects a PublicDialog that cannot
 * be cancelled. Pressing its button finishes the screen, logs the user out, empties the stored
 * token and starts LoginActivity.
 */
package com.lanveria.prayscreenlock;

import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.MyWishListActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.widget.PublicDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The server answers the expired-token code; the screen asks to log in again. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Clears the shared user's token so a later test does not start logged in.
        Common.getLoginUser().setUser_token("");
    }

    @Test
    public void expiredTokenAsksToLogInAgainAndClearsUser() throws Exception {
        TestSupport.useBackend();
        UserEntity stale = new UserEntity();
        stale.setNickname("Amina");
        stale.setUser_token("expired-token");
        stale.setType(Common.Login_type.Type_Common.toString());
        // Stored the way a real login stores a user, so the screen sends this token.
        LoginUtility.saveUserInfoToLocal(app, stale);

        ActivityController<MyWishListActivity> screen;
        MyWishListActivity act;
        synchronized (Backend.class) { // the stand-in serves under this lock: its answer waits till the receiver is wrapped
            // Only create() runs inside the lock; the rest of the lifecycle waits until the
            // receivers are wrapped.
            screen = Robolectric.buildActivity(MyWishListActivity.class).create();
            act = screen.get();
            // Android hands a receiver the context that registered it (the activity); Robolectric the sender's.
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                BroadcastReceiver receiver = w.broadcastReceiver;
                // Only receivers registered from this activity's context are replaced. The wrapper
                // passes each broadcast on with the activity as the context, so code in onReceive
                // that needs the activity gets it.
                if (w.context == act.getBaseContext()) w.broadcastReceiver = new BroadcastReceiver() {
                    public void onReceive(Context c, Intent i) { receiver.onReceive(act, i); }
                };
            }
        }
        // Leaving the lock lets Backend answer; the remaining lifecycle steps make the screen
        // visible so the dialog can appear.
        screen.start().resume().visible();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.usertoken_error),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Back cannot dismiss the dialog, so the user has to press its button.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        assertTrue(act.isFinishing());
        assertFalse(LoginUtility.isLogin());
        // The default "?" tells a missing key apart from an emptied one: the token must be stored
        // as the empty string.
        assertEquals("", app.getSharedPreferences("user", 0).getString("user_token", "?"));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with fromType 100.
        assertEquals(100, login.getIntExtra("fromType", 0));
    }
}

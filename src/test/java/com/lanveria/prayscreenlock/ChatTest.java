/*
 * Robolectric tests for the chat of a fulfilled wish (MyChatActivity), run against the test
 * Backend through WishTest's helpers. openChat creates a wish owner, logs the app in as another
 * user who fulfils the wish, has the owner post messages, and opens the chat for that dialog id.
 * Polling is driven by hand: poll fires the next scheduled alarm and runs the started intent
 * through one AlarmMessageService kept for the whole test. Results are read back from the
 * ListView's SingleChatEntity items and compared with messages(), where message 1 is the wish
 * text. After each test the login token is cleared.
 */
package com.lanveria.prayscreenlock;

import static com.lanveria.prayscreenlock.TestSupport.waitFor;
import static com.lanveria.prayscreenlock.WishTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanveria.prayscreenlock.activity.MyChatActivity;
import com.lanveria.prayscreenlock.chatWidget.UserChatPullDownView;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.SingleChatEntity;
import com.lanveria.prayscreenlock.network.main.RequestConfig;
import com.lanveria.prayscreenlock.service.AlarmMessageService;

import java.io.IOException;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The chat of a fulfilled wish (new messages by polling, older by pull-down, send). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ShadowAlarmManager alarms;
    private String owner, dialog;
    private ActivityController<MyChatActivity> chat;
    private ListView list;
    /**
     * Created on the first poll and reused after that, so later polls run onStartCommand on the
     * same service.
     */
    private AlarmMessageService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.useBackend();
        alarms = shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void logOut() {
        // Clearing the token leaves the next test logged out.
        Common.getLoginUser().setUser_token("");
    }

    /** The app's user fulfils a new user's wish, the owner writes m2..m(n+1), the chat opens. */
    private void openChat(int messages) throws Exception {
        // The owner's wish text becomes message 1 of the dialog, so the owner's own posts are
        // numbered from 2.
        owner = newUser("Zainab");
        makeWish(owner, "Pray for rain in our village");
        login("Idris");
        // fulfil returns the dialog id that links the two users; the chat opens with it.
        dialog = fulfil(wishes().getJSONObject(0));
        // openChat(24) posts m2 through m25, for 25 messages in all counting the wish.
        for (int i = 2; i <= messages + 1; i++) {
            say("m" + i);
        }
        chat = Robolectric.buildActivity(MyChatActivity.class,
                new Intent(ctx(), MyChatActivity.class).putExtra("dialog_id", dialog)).setup();
        list = (ListView) chat.get().findViewById(R.id.chat_list);
    }

    private void say(String content) throws IOException {
        api("wish/chat", "user_token", owner, "dialog_id", dialog, "content", content);
    }

    /** The polling alarm goes off: the service it starts (created the first time) broadcasts "get_message". */
    private void poll() {
        // The chat screen's polling alarm is the next one scheduled; firing it starts
        // AlarmMessageService.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(AlarmMessageService.class, start).create().get();
        }
        service.onStartCommand(start, 0, 1);
    }

    private List<String> shown() {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            all.add(((SingleChatEntity) list.getItemAtPosition(i)).getContent());
        }
        return all;
    }

    /**
     * Index 1 maps to the wish text: messages(1, 3) gives the wish, "m2" and "m3".
     */
    private static List<String> messages(int from, int to) {
        List<String> all = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            all.add(i == 1 ? "Pray for rain in our village" : "m" + i);
        }
        return all;
    }

    @Test
    public void chatPollsPullsOlderSendsAndStopsPolling() throws Exception {
        openChat(24);
        poll();
        // The first poll shows only the newest 20 of the 25, which are m6 to m25.
        waitFor(() -> list.getCount() == 20);
        assertEquals("Zainab", ((TextView) chat.get().findViewById(R.id.title_id)).getText().toString());
        assertEquals(messages(6, 25), shown());

        // The list must be scrolled to the top before the pull view takes a downward drag (x=100,
        // from y=50 to y=300).
        list.setSelection(0);
        idle();
        UserChatPullDownView pull = (UserChatPullDownView) chat.get().findViewById(R.id.chat_view);
        drag(pull, 100, 50, 100, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The pull loads the 5 older messages ahead of the ones already shown.
        waitFor(() -> list.getCount() == 25);
        assertEquals(messages(1, 25), shown());
        idle();
        // Position 5 holds m6, which was the top row before the pull; subtracting the first
        // visible position turns it into a child index.
        View formerTop = list.getChildAt(5 - list.getFirstVisiblePosition());
        assertEquals("m6", text(formerTop, R.id.tv_chat_left));
        // The former top row sits right below the pull header, so the view does not jump when
        // older rows are inserted above it.
        assertEquals(pull.getTopViewHeight(), formerTop.getTop());

        say("m26");
        poll();
        // The next poll appends only the new message, as the 26th row.
        waitFor(() -> list.getCount() == 26);
        assertEquals("m26", shown().get(25));

        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("Thank you");
        chat.get().findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getCount() == 27);
        // The app user's own message is shown in the right-hand bubble of the new last row.
        TextView mine = (TextView) row(list, 26).findViewById(R.id.tv_chat_right);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("Thank you", mine.getText().toString());
        // The owner's side of the dialog must also list the sent text as its last message.
        JSONArray seen = api("wish/chat-list", "user_token", owner, "dialog_id", dialog).getJSONArray("chat_list");
        assertEquals("Thank you", seen.getJSONObject(seen.size() - 1).getString("content"));

        RequestConfig.SERVER_RUL = "http://127.0.0.1:1/api/"; // a failed send gives the text back
        EditText input = (EditText) chat.get().findViewById(R.id.et_sendmessage);
        input.setText("Are you well?");
        chat.get().findViewById(R.id.btn_send).performClick();
        waitFor(() -> "Are you well?".equals(input.getText().toString()));
        // On failure the text goes back into the input box and the greed_fail toast is shown.
        assertEquals(ctx().getString(R.string.greed_fail), ShadowToast.getTextOfLatestToast());

        chat.pause().stop().destroy();
        // Destroying the chat cancels its polling alarm, so none is left scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** A notification of another dialog reaches the open chat (singleTop): the next poll shows only that dialog. */
    @Test
    public void newIntentOfAnotherDialogShowsOnlyIt() throws Exception {
        openChat(1);
        poll();
        waitFor(() -> list.getCount() == 2);
        String other = newUser("Khalid");
        makeWish(other, "Pray for my brother's health");
        String second = fulfil(wishes().getJSONObject(0));
        api("wish/chat", "user_token", other, "dialog_id", second, "content", "b2");

        // The new intent switches the open chat to the second dialog without building a new
        // activity.
        chat.newIntent(new Intent(ctx(), MyChatActivity.class).putExtra("dialog_id", second));
        poll();
        TextView title = (TextView) chat.get().findViewById(R.id.title_id);
        waitFor(() -> "Khalid".equals(title.getText().toString()));
        // Only the second dialog's two messages remain; nothing from the first dialog stays in the
        // list.
        assertEquals(List.of("Pray for my brother's health", "b2"), shown());
    }

    /** Two polls cross: the second asks from the same last message and gets it again with a newer one. */
    @Test
    public void newPageAppendsOnlyMessagesAfterTheLastOne() throws Exception {
        openChat(0);
        poll();
        waitFor(() -> list.getCount() == 1);
        say("m2");
        say("m3");
        crossingPolls(4); // poll 2 gets m2..m4 while m3 is the last shown
        say("m5");
        crossingPolls(6); // poll 2 gets m5, m6 while m5 is the last shown
    }

    /** Poll 1 is answered, then m(last) is said and poll 2 asks before poll 1's page is shown. */
    private void crossingPolls(int last) throws Exception {
        synchronized (Backend.class) { // the stand-in serves under this lock: poll 1 waits till all is idle
            poll();
            idle();
        }
        // Waits up to 10 s for poll 1's reply to be posted to the main looper, which shows that
        // its page is waiting to be shown.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        say("m" + last);
        poll();
        // The count can reach last before the views settle, so the looper is idled before the full
        // list is compared.
        waitFor(() -> list.getCount() >= last);
        idle();
        // Exact equality means the message shared by both pages appears once and nothing is
        // missing.
        assertEquals(messages(1, last), shown());
    }
}

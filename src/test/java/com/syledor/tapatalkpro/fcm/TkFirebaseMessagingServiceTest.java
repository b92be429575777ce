/*
 * Robolectric tests that start TkFirebaseMessagingService with hand-built intents carrying the
 * Firebase actions and push fields as plain extras. They then inspect the shadow
 * NotificationManager, the default preferences and the activities that were started. The quote
 * test fires the notification's content intent, builds ThreadActivity from it and presses Back to
 * reach the forum's home. The silent-hours test writes begin and end times relative to the current
 * clock and reads each notification's channel. The conversation test opens the conversation from
 * its notification, sends a quoted reply and restores the stub's messages and unread set in a
 * finally block.
 */
package com.syledor.tapatalkpro.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivityTest;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.forum.ForumTestSupport;
import stubserver.ForumData;
import stubserver.StubServers;

/**
 * Receive push: the host starts the messaging service with a quote push; its notification opens
 * the post, whose back key opens the forum, a conversation push's the conversation, where a message is quoted.
 * Register push token: a new token is sent to register_token.php and kept as registered.
 * Silent hours: a push inside them comes through the quiet channel, outside them in its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TkFirebaseMessagingServiceTest {

    @BeforeClass
    public static void up() throws Exception {
        // The stub servers answer token registration and the forum requests made by the opened
        // screens.
        StubServers.start();
    }

    @Test
    public void newTokenIsRegistered() throws Exception {
        // This is the action the messaging service handles for a new token, which it reads from
        // the "token" extra.
        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        newToken.putExtra("token", "tok-8841");
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(TkFirebaseMessagingService.class, newToken).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        String registered = "";
        // Registration reaches the preferences asynchronously. The loop polls up to 100 times at
        // 100 ms, about 10 seconds, idles the main looper each round and stops at the first
        // non-empty value.
        for (int i = 0; i < 100 && registered.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            registered = PreferenceManager.getDefaultSharedPreferences(app).getString("old_regId", "");
        }
        assertEquals("tok-8841", registered);
    }

    @Test
    public void quotePushOpensThePost() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("type", "quote");
        message.putExtra("fid", "1704");
        message.putExtra("did", "101");
        message.putExtra("pid", "1002");
        message.putExtra("title", "Trail report");
        message.putExtra("content", "ranger quoted you");
        Robolectric.buildService(TkFirebaseMessagingService.class, message).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Robolectric gives each test a fresh application, so the tray should hold only this push.
        assertEquals(1, shown.size());
        assertEquals("Trail report", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Sending the PendingIntent makes the shadow application record the activity it starts.
        shown.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        OpenThreadBuilder$ThreadParams params = opened.getParcelableExtra("forum_thread_params");
        assertEquals("101", params.topic.getId());
        assertEquals("1002", params.topic.getPostId());
        // The fid extra "1704" arrives in the params as the int 1704.
        assertEquals(1704, params.melvodexForumId);
        assertTrue(params.isFromPush);

        // the back key on the pushed thread opens the forum's home (its view_forum link)
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, opened).setup().get();
        app.thread.ui.ThreadFragment fragment = (app.thread.ui.ThreadFragment) thread.threadFragment;
        // Back is pressed only after the thread has its forum status and adapter and has stopped
        // refreshing.
        ForumTestSupport.waitFor(() -> fragment.forumStatus != null && fragment.adapter != null && !fragment.isRefreshing);
        // Both key events are sent, as in a real press and release of Back.
        thread.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        thread.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(thread).getNextStartedActivity();
        // The started intent is resolved to the activity that handles it, and it gets that class
        // name before the activity is built.
        android.content.pm.ActivityInfo target = app.getPackageManager().resolveActivity(home, 0).activityInfo;
        com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity forumHome = Robolectric.buildActivity(
                com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class,
                home.setClassName(target.packageName, target.name)).setup().get();
        ForumTestSupport.waitFor(() -> forumHome.forumStatus != null);
        // The forum home's title must be the forum's name.
        assertEquals(forumHome.forumStatus.melvodexForum.getName(), forumHome.getTitle().toString());
    }

    @Test
    public void pushInTheSilentHoursComesQuietly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        // silent mode on as installed, its hours as the settings' time pickers write them: around now
        settings.edit().putString("silent_begin", hoursFromNow(-1)).putString("silent_end", hoursFromNow(1)).apply();
        Notification inside = quotePushArrives(manager);
        // Inside the window the push goes to the silent_mode channel, whose importance is
        // IMPORTANCE_LOW.
        assertEquals("silent_mode", inside.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(inside.getChannelId()).getImportance());

        // hours after now, then hours around now with silent mode off: the quote's own channel
        settings.edit().putString("silent_begin", hoursFromNow(1)).putString("silent_end", hoursFromNow(3)).apply();
        assertEquals("quote", quotePushArrives(manager).getChannelId());
        // Writing false under melvodex_silentmode_2 turns silent mode off while the window still
        // surrounds now.
        settings.edit().putString("silent_begin", hoursFromNow(-1)).putString("silent_end", hoursFromNow(1))
                .putBoolean("melvodex_silentmode_2", false).apply();
        assertEquals("quote", quotePushArrives(manager).getChannelId());
    }

    private static String hoursFromNow(int hours) {
        // HH:mm is the 24-hour clock. For example, at 14:20 an offset of -1 gives "13:20". Near
        // midnight the window wraps: at 23:30, +1 gives "00:30". The 3600000L literal keeps the
        // multiplication in long.
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /** A quote push arrives; the one notification in the tray. */
    private static Notification quotePushArrives(NotificationManager manager) {
        // The tray is cleared first, so get(0) below returns this push's notification.
        manager.cancelAll();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("type", "quote");
        message.putExtra("fid", "1704");
        message.putExtra("did", "101");
        message.putExtra("pid", "1002");
        message.putExtra("title", "Trail report");
        Robolectric.buildService(TkFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void conversationPushOpensTheConversationWhoseMessageIsQuoted() throws Exception {
        // The conversation can only load for a signed-in forum user.
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("type", "conv");
        message.putExtra("fid", "1704");
        message.putExtra("did", "701");
        message.putExtra("pid", "7002");
        message.putExtra("title", "Trail work day");
        Robolectric.buildService(TkFirebaseMessagingService.class, message).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing the notification's content intent records the conversation activity it starts.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        TkConversationActivity screen = Robolectric.buildActivity(TkConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The poll waits until the conversation's messages have loaded.
        ForumTestSupport.waitFor(() -> screen.conversationFragment.adapter != null && !screen.conversationFragment.adapter.conversations.isEmpty());
        assertEquals("Trail work day", screen.conversationFragment.adapter.title);
        // opening it took the push out of the tray
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // QUOTE on the first message: the reply quotes it under its author and goes into the conversation
        CreateMessageActivity reply = TkConversationActivityTest.quoteFirstMessage(screen);
        // The quote container becomes visible once the quoted message is ready, and tapping it
        // inserts the quote into the reply.
        ForumTestSupport.waitFor(() -> reply.quoteContainer.getVisibility() == View.VISIBLE);
        reply.quoteContainer.performClick();
        ForumData.Conversation stored = StubServers.data().conversations.get("701");
        // The message count and the unread set are saved here so the finally block can undo the
        // send.
        int before = stored.messages.size();
        Set<String> unread = new HashSet<>(stored.unreadFor);
        try {
            reply.send();
            ForumTestSupport.waitFor(reply::isFinishing);
            // The sent content is the author line, a blank line, then the message in a quote tag
            // named for its author, followed by two newlines.
            assertEquals("trailboss wrote:\n\n[quote=trailboss]Trail work day on Saturday, who can help?[/quote]\n\n",
                    stored.messages.get(before).content);
        } finally {
            while (stored.messages.size() > before) stored.messages.remove(before);
            // retainAll drops only the ids the send added. It does not restore ids that the send
            // removed.
            stored.unreadFor.retainAll(unread);
        }
    }
}

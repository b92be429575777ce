/*
 * Robolectric tests of the inbox tab on the signed-in home screen, with the test servers started
 * once for the class. Each test signs in through ForumTestSupport and opens the home through
 * openHome, or builds it directly when no forum is stored. It then waits in rowTitled for a
 * Message row with a known title. The test either taps that row and checks the next started screen
 * with nextStarted, or refreshes and checks the adapter items. The tests that sign in a forum end
 * by storing it again through putForum with true as its second argument.
 */
package app.message.inbox;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ForumStatusManager;
import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;
import app.util.ForumManager;


import stubserver.StubServers;

/** The unified inbox: the signed-in home's inbox fetches each signed-in forum's PMs or conversations, lists them and opens one on a tap. */
@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the servers that the engine and app-account calls reach, once before any test in
        // this class.
        StubServers.start();
    }

    @Test
    public void forumMessagesAreListed() throws Exception {
        // Signs in as user id 2 and caches the status that the inbox fetch then uses for FORUM_ID.
        ForumStatus rider = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        AccountEntryActivity home = openHome(rider);
        InboxFragment inbox = (InboxFragment) home.inboxFragment;
        // Blocks until the adapter holds a Message with this title, so the fetch has finished
        // before the tap.
        int row = rowTitled(inbox, "Welcome");

        // a tap opens the message on its forum
        inbox.onItemClick(row);
        // Skips activities the home screen started for other reasons and stops at the first
        // PMContentActivity intent.
        Intent open = nextStarted(home, PMContentActivity.class);
        assertEquals("501", ((PrivateMessage) open.getSerializableExtra("pm")).getMsgId());
        // 0 is the default for an absent extra, so a missing forum id fails this check as well.
        assertEquals(ForumTestSupport.FORUM_ID, open.getIntExtra("melvodex_forum_id", 0));
        // Stores the forum record again with true as the second argument, where openHome used
        // false.
        ForumManager.getInstance().putForum(rider.melvodexForum, true);
    }

    /** A forum with conversations (its get_config says conversation=1) lists them: last sender, title and time; a tap opens it. */
    @Test
    public void conversationRowShowsItsLastSenderAndOpensTheConversation() throws Exception {
        ForumStatus rider = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // as after a fresh start: no forum status held yet, the inbox loads the forum's config
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        AccountEntryActivity home = openHome(rider);
        InboxFragment inbox = (InboxFragment) home.inboxFragment;
        int row = rowTitled(inbox, "Trail work day");
        // The RecyclerView creates view holders only after it is measured and laid out; an exact
        // 1080 by 1920 area binds this row, so findViewHolderForAdapterPosition does not return
        // null.
        inbox.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        inbox.recyclerView.layout(0, 0, 1080, 1920);
        View rowView = inbox.recyclerView.findViewHolderForAdapterPosition(row).itemView;
        assertEquals("gravelgal", ((TextView) rowView.findViewById(R.id.notificationmessage_username)).getText().toString());
        assertEquals("Trail work day", ((TextView) rowView.findViewById(R.id.notificationmessage_title)).getText().toString());
        // Only the month prefix is checked, so the assertion does not depend on the day or hour
        // the row renders.
        assertTrue(((TextView) rowView.findViewById(R.id.notificationmessage_time)).getText().toString().startsWith("Dec "));

        // A click on the row view itself, unlike the direct onItemClick call in the first test,
        // goes through the row's own click handling.
        rowView.performClick();
        Intent open = nextStarted(home, TkConversationActivity.class);
        assertEquals(ForumTestSupport.FORUM_ID, open.getIntExtra("melvodex_forum_id", 0));
        // The captured intent is fed to a real TkConversationActivity to check that it loads the
        // conversation it names.
        TkConversationActivity screen = Robolectric.buildActivity(TkConversationActivity.class, open).setup().get();
        // Waits for at least two entries because the assertion below reads index 1, the second
        // post.
        waitFor(() -> screen.conversationFragment.adapter != null && screen.conversationFragment.adapter.conversations.size() >= 2);
        assertEquals("Trail work day", screen.conversationFragment.adapter.title);
        assertEquals("I can bring two shovels.", screen.conversationFragment.adapter.conversations.get(1).getPosts());
        ForumManager.getInstance().putForum(rider.melvodexForum, true);
    }

    /** With the app account signed in, a pull-to-refresh replaces the stored rows: the conversation shows once. */
    @Test
    public void pullToRefreshShowsAConversationOnce() throws Exception {
        // The app account is signed in before the forum, as this test's description requires.
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        ForumStatus rider = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        AccountEntryActivity home = openHome(rider);
        InboxFragment inbox = (InboxFragment) home.inboxFragment;
        // Keeps the exact Message object shown before the refresh. The wait after onRefresh looks
        // for a different object with the same title, so it passes only once the list has been
        // rebuilt.
        Object shown = inbox.adapter.getItems().get(rowTitled(inbox, "Trail work day"));
        // Lets the first load finish so onRefresh does not overlap with it.
        waitFor(() -> !inbox.isLoading);

        inbox.onRefresh();
        waitFor(() -> !inbox.isLoading && inbox.adapter.getItems().stream().anyMatch(o -> o != shown
                && o instanceof Message && "Trail work day".equals(((Message) o).getTitle())));
        // Exactly one row with the title after the refresh, so refreshed rows replace the stored
        // ones instead of being added to them.
        assertEquals(1, inbox.adapter.getItems().stream()
                .filter(o -> o instanceof Message && "Trail work day".equals(((Message) o).getTitle())).count());
        ForumManager.getInstance().putForum(rider.melvodexForum, true);
    }

    /** With no forum signed in, a pull-to-refresh over the "no messages" row ends, so later refreshes and paging run. */
    @Test
    public void pullToRefreshWithNoForumSignedInEnds() throws Exception {
        // gravelgal's app account follows no forum
        assertTrue(PeopleTestSupport.signIn("gravelgal@mail.example", "gravel-2024"));
        // Inside this block neither the database nor the forum cache holds a forum, so no forum
        // account is signed in.
        ForumTestSupport.withNoForumStored(() -> {
            AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
            // The inbox fragment exists only once its tab is selected; the wait below covers its
            // asynchronous setup.
            home.findViewById(R.id.account_entry_tab_inbox).performClick();
            waitFor(() -> home.inboxFragment != null && ((InboxFragment) home.inboxFragment).adapter != null);
            InboxFragment inbox = (InboxFragment) home.inboxFragment;
            // The placeholder row is the plain String "no_private_messages", not a Message.
            waitFor(() -> !inbox.isLoading && inbox.adapter.getItems().contains("no_private_messages"));

            inbox.onRefresh();
            // Checked right after onRefresh with no wait, so the refresh must clear isLoading
            // synchronously when there is no forum to fetch from.
            assertFalse(inbox.isLoading);
            return null;
        });
    }

    /** The signed-in home with the forum account kept as after sign-in (with its password), on its inbox tab. */
    private static AccountEntryActivity openHome(ForumStatus rider) throws Exception {
        // Puts the raw password back on the forum account, then stores the record with false as
        // putForum's second argument.
        rider.melvodexForum.setRawPassword("ride-on-42");
        ForumManager.getInstance().putForum(rider.melvodexForum, false);
        // A new home activity each call; the wait makes sure the fragment and its adapter exist
        // before callers cast and use them.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        home.findViewById(R.id.account_entry_tab_inbox).performClick();
        waitFor(() -> home.inboxFragment != null && ((InboxFragment) home.inboxFragment).adapter != null);
        return home;
    }

    private static int rowTitled(InboxFragment inbox, String title) throws Exception {
        // Single-element array so the lambda can write the index it finds; it stays -1 until a
        // match appears, and waitFor fails after its timeout.
        final int[] row = {-1};
        waitFor(() -> {
            // Scans the whole list on every poll, so with duplicate titles the last match wins.
            for (int i = 0; i < inbox.adapter.getItems().size(); i++) {
                Object item = inbox.adapter.getItems().get(i);
                if (item instanceof Message && title.equals(((Message) item).getTitle())) row[0] = i;
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    private static Intent nextStarted(AccountEntryActivity home, Class<?> screen) {
        Intent open;
        do {
            // Takes started intents in order and discards those for other screens.
            open = shadowOf(home).getNextStartedActivity();
        } while (open != null && !screen.getName().equals(open.getComponent().getClassName()));
        // If the queue runs out, null is compared against the expected class name, which fails
        // with both names shown.
        assertEquals(screen.getName(), open == null ? null : open.getComponent().getClassName());
        return open;
    }
}

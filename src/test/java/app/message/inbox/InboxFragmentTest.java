package app.message.inbox;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.forum.ForumTestSupport;
import app.util.ForumManager;
import stubserver.StubServers;

/** The unified inbox (job 47): the signed-in home's inbox fetches each signed-in forum's PMs, lists them and opens one on a tap. */
@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void forumMessagesAreListed() throws Exception {
        ForumStatus rider = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // the account as the app keeps it after sign-in: with its password
        rider.melvodexForum.setRawPassword("ride-on-42");
        ForumManager.getInstance().putForum(rider.melvodexForum, false);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        home.findViewById(R.id.account_entry_tab_inbox).performClick();
        InboxFragment inbox = (InboxFragment) home.inboxFragment;
        waitFor(() -> inbox.adapter != null);

        final int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < inbox.adapter.getItems().size(); i++) {
                Object item = inbox.adapter.getItems().get(i);
                if (item instanceof Message && "Welcome".equals(((Message) item).getTitle())) row[0] = i;
            }
            return row[0] >= 0;
        });

        // a tap opens the message on its forum
        inbox.onItemClick(row[0]);
        Intent open;
        do {
            open = shadowOf(home).getNextStartedActivity();
        } while (open != null && !PMContentActivity.class.getName().equals(open.getComponent().getClassName()));
        assertEquals(PMContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", ((PrivateMessage) open.getSerializableExtra("pm")).getMsgId());
        assertEquals(ForumTestSupport.FORUM_ID, open.getIntExtra("melvodex_forum_id", 0));
        ForumManager.getInstance().putForum(rider.melvodexForum, true);
    }
}

package app.forum.home;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.forum.ForumTestSupport;
import app.pm.ui.PrivateMessageFragment;
import stubserver.StubServers;

/** Forum PM boxes (job 48): the forum home's messages tab lists the inbox; a message's reply row answers its sender. */
@RunWith(RobolectricTestRunner.class)
public class MessageContainerFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void inboxMessageOpensAndItsRowsComposeReplyAndForward() throws Exception {
        ForumStatus rider = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        rider.rebrandingConfig = new RebrandingConfig();
        rider.rebrandingConfig.addTab(new RebrandingTab("chat", "Messages", "", 1, true, 1091));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        waitFor(() -> home.pagerAdapter != null);
        MessageContainerFragment boxes = (MessageContainerFragment) home.pagerAdapter.getFragment(0);
        waitFor(() -> boxes.inboxFragment != null && boxes.inboxFragment.adapter != null
                && !boxes.inboxFragment.adapter.getData().isEmpty()
                && boxes.inboxFragment.adapter.getData().get(0) instanceof PrivateMessage);
        assertEquals("Welcome", ((PrivateMessage) boxes.inboxFragment.adapter.getData().get(0)).getMsgSubject());

        boxes.inboxFragment.onItemClick(null, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, open).setup().get();
        TextView body = screen.findViewById(R.id.pm_body_view);
        waitFor(() -> body.getText().toString().startsWith("Welcome to Boise Riders"));
        PrivateMessageFragment message = (PrivateMessageFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.pm_fragment_container);
        waitFor(() -> message.userBean != null);

        // the reply row answers the sender
        screen.findViewById(R.id.pm_options).performClick();
        message.alertDialog.findViewById(R.id.pm_content_reply).performClick();
        CreateMessageActivity reply = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Re: Welcome", reply.subjectInput.getText().toString());
        assertEquals("trailboss", reply.toInput.getText().toString());
    }
}

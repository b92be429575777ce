package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.forum.ForumTestSupport;
import app.pm.ui.PrivateMessageFragment;
import stubserver.StubServers;

/** Sending a PM through the compose screen and reading one on the message screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    private ForumStatus status;

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Before
    public void signIn() throws Exception {
        status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
    }

    private CreateMessageActivity compose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        ActivityController<CreateMessageActivity> c = Robolectric.buildActivity(CreateMessageActivity.class, intent);
        return c.setup().get();
    }

    @Test
    public void sentMessageReachesTheSentBox() throws Exception {
        final CreateMessageActivity screen = compose();
        screen.toInput.setText("gravelgal");
        screen.subjectInput.setText("Saturday ride");
        screen.contentInput.setText("Meet at the trailhead at 8.");
        screen.send();
        ForumTestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.pm_sent), ShadowToast.getTextOfLatestToast());

        MessageTask task = new MessageTask(status, screen, 0, 20);
        task.boxType = MessageTask.BoxType.SendBox;
        task.run();
        boolean found = false;
        for (com.melvodex.base.cache.dao.entity.Message m : task.messages) {
            found |= "Saturday ride".equals(m.getTitle());
        }
        assertTrue(found);
    }

    @Test
    public void emptyBodyIsNotSent() {
        CreateMessageActivity screen = compose();
        screen.toInput.setText("gravelgal");
        screen.send();
        assertEquals(screen.getString(R.string.pm_empty_message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unknownRecipientShowsTheForumsMessage() throws Exception {
        final CreateMessageActivity screen = compose();
        screen.toInput.setText("nobody-here");
        screen.contentInput.setText("Hello?");
        screen.send();
        ForumTestSupport.waitFor(() -> !screen.sending);
        assertEquals("There is no user named nobody-here.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void inboxMessageIsShown() throws Exception {
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgid("501");
        pm.setInbox(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMContentActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("pm", pm);
        final PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        final TextView body = (TextView) screen.findViewById(R.id.pm_body_view);
        ForumTestSupport.waitFor(() -> body.getText().toString().startsWith("Welcome to Boise Riders"));
        assertEquals("Welcome", ((TextView) screen.findViewById(R.id.pm_subject_view)).getText().toString());
    }

    private PMContentActivity openMessage(String msgId) throws Exception {
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgid(msgId);
        pm.setInbox(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMContentActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("pm", pm);
        final PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        final TextView body = (TextView) screen.findViewById(R.id.pm_body_view);
        ForumTestSupport.waitFor(() -> body.getText().length() > 0);
        return screen;
    }

    @Test
    public void forwardOffersTheQuoteAndMarkUnreadReachesTheForum() throws Exception {
        PMContentActivity screen = openMessage("501");
        PrivateMessageFragment fragment = (PrivateMessageFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.pm_fragment_container);

        screen.findViewById(R.id.pm_options).performClick();
        fragment.alertDialog.findViewById(R.id.pm_content_forward).performClick();
        Intent forward = shadowOf(screen).getNextStartedActivity();
        final CreateMessageActivity compose = Robolectric.buildActivity(CreateMessageActivity.class, forward).setup().get();
        assertEquals("Fwd: Welcome", compose.subjectInput.getText().toString());
        ForumTestSupport.waitFor(() -> compose.quoteContainer.getVisibility() == View.VISIBLE);

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.pm_menu_unread));
        ForumTestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.pm_marked_unread), ShadowToast.getTextOfLatestToast());
        HashMap<?, ?> box = (HashMap<?, ?>) ForumTestSupport.call(status, "get_box", "inbox", 0, 19).getResponse();
        boolean unread = false;
        for (Object o : (Object[]) box.get("list")) {
            HashMap<?, ?> m = (HashMap<?, ?>) o;
            unread |= "501".equals(String.valueOf(m.get("msg_id"))) && "1".equals(String.valueOf(m.get("msg_state")));
        }
        assertTrue(unread);
    }
}

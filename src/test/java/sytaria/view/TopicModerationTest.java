/*
 * Drives TopicActionHelper against the forum that StubServers starts once for the class. Each test
 * signs in as a moderator or an ordinary member, then reads the forum back through get_thread to
 * see what really changed. Closing and reopening go through closeTopic. Deleting goes through the
 * menu dialog that createDialog builds, its first item, and the positive button of the
 * confirmation it opens. The forum's state is checked by polling through waitFor, or after idling
 * the main looper, rather than once, and topic 101 is shared by the first two tests.
 */
package sytaria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;

import app.forum.ForumTestSupport;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Topic moderation from the topic menu's helper to the stand-in forum, which lets only a moderator close a topic. */
@RunWith(RobolectricTestRunner.class)
// BaseApplication sets the context UserSession reads.
@Config(application = app.BaseApplication.class)
public class TopicModerationTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test in the class, and all three tests reach the same servers, so
        // forum state such as topic 101 carries over from one test to the next.
        StubServers.start();
    }

    /**
     * Reads the topic back from the forum rather than from the app; Boolean.TRUE.equals makes a
     * missing or non-Boolean is_closed count as open.
     */
    private static boolean closed(ForumStatus status, String topicId) throws Exception {
        EngineResponse r = ForumTestSupport.call(status, "get_thread", topicId, 0, 9);
        return Boolean.TRUE.equals(((HashMap<?, ?>) r.getResponse()).get("is_closed"));
    }

    /**
     * A resumed, empty Robolectric activity gives the helper a real context for its dialogs and
     * toasts; the topic carries only its id.
     */
    private static TopicActionHelper helper(ForumStatus status, String topicId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopicActionHelper helper = new TopicActionHelper(activity, status);
        Topic topic = new Topic();
        topic.setId(topicId);
        helper.topic = topic;
        return helper;
    }

    @Test
    public void moderatorClosesAndReopensTopic() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        TopicActionHelper helper = helper(status, "101");
        helper.closeTopic(true);
        // The local Topic is marked closed as soon as closeTopic returns, before the forum is
        // known to have agreed.
        assertTrue(helper.topic.isClosed());
        ForumTestSupport.waitFor(() -> closed(status, "101"));
        // Reopening also leaves topic 101 open for memberCannotCloseTopic, whatever order the
        // tests run in, as long as this test gets this far.
        helper.closeTopic(false);
        ForumTestSupport.waitFor(() -> !closed(status, "101"));
    }

    @Test
    public void memberCannotCloseTopic() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        TopicActionHelper helper = helper(status, "101");
        helper.closeTopic(true);
        // the refusal reaches the app; the topic stays open on the forum
        for (int i = 0; i < 50; i++) {
            // About one second (50 rounds of 20 ms) of running main-looper tasks lets the request
            // finish and its refusal be handled. waitFor cannot serve here: the topic is already
            // open before the request, so the condition would hold at once.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(false, closed(status, "101"));
    }

    @Test
    public void moderatorDeletesATopicFromTheMenu() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        // The test makes a topic of its own through new_topic, so deleting it leaves topic 101 for
        // the other tests; String.valueOf accepts topic_id whether the reply gives it as a number
        // or a string.
        HashMap<?, ?> created = (HashMap<?, ?>) ForumTestSupport.call(status, "new_topic", "3", "Cheap parts".getBytes(), "Buy now".getBytes()).getResponse();
        String topicId = String.valueOf(created.get("topic_id"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopicActionHelper helper = new TopicActionHelper(activity, status);
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setTitle("Cheap parts");
        // With canDelete set, the test relies on delete being the menu's first item, which is
        // clicked at position 0 below.
        topic.setCanDelete(true);

        android.app.AlertDialog menu = (android.app.AlertDialog) TopicActionHelper.createDialog(helper, activity, topic);
        menu.show();
        menu.getListView().performItemClick(null, 0, 0);
        // The click opens a confirmation dialog; getLatestDialog picks it up, and its positive
        // button sends the delete.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ForumTestSupport.waitFor(() -> Boolean.TRUE.equals(((HashMap<?, ?>) ForumTestSupport.call(status, "get_thread", topicId, 0, 9).getResponse()).get("is_deleted")));
        // Success must show on both sides: the forum marks the topic deleted, and the app toasts
        // its own success string.
        ForumTestSupport.waitFor(() -> activity.getString(com.boiseriders.R.string.delete_successful_msg).equals(ShadowToast.getTextOfLatestToast()));

        // another moderator has removed it for good: deleting it again shows the forum's refusal
        ForumTestSupport.call(status, "m_delete_topic", topicId, 2, new byte[0]);
        // A fresh menu for the same Topic object, which still has canDelete set locally, so delete
        // is offered even though the forum has dropped the topic.
        menu = (android.app.AlertDialog) TopicActionHelper.createDialog(helper, activity, topic);
        menu.show();
        menu.getListView().performItemClick(null, 0, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast carries the forum's own refusal text, not an app string.
        ForumTestSupport.waitFor(() -> "The topic does not exist.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Checks that TopicActionTask changes the Topic model and also reaches the forum server that
 * StubServers starts. One action code subscribes the topic, which the test then confirms by
 * polling get_subscribed_topic. Another marks it read, which clears the new-post flag and shows a
 * toast. At the end the test unsubscribes so that other tests see the server data as it was
 * before.
 */
package app.endless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** A topic card's subscribe and mark-read actions reach the stand-in forum. */
@RunWith(RobolectricTestRunner.class)
public class TopicActionTaskTest {

    @BeforeClass
    public static void servers() throws Exception {
        // @BeforeClass starts the servers once for all tests in this class.
        StubServers.start();
    }

    /**
     * Calls get_subscribed_topic with the arguments 0 and 9, then looks through the returned
     * topics for the given id; waitFor polls this until the server shows the subscription.
     */
    private static boolean subscribed(ForumStatus forum, String topicId) throws Exception {
        Object[] topics = (Object[]) ((HashMap<?, ?>) ForumTestSupport.call(forum, "get_subscribed_topic", 0, 9).getResponse()).get("topics");
        for (Object t : topics) {
            if (topicId.equals(ForumTestSupport.text(((HashMap<?, ?>) t).get("topic_id")))) return true;
        }
        return false;
    }

    @Test
    public void cardSubscribesAndMarksRead() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Topic topic = new Topic();
        topic.setId("101");
        // The topic starts with a new post, so the mark-read step has a flag to clear.
        topic.setNewPost(true);

        // After handleAction(4) the model is already subscribed, but the server side is polled
        // because its call finishes later.
        new TopicActionTask(activity, forum, topic, null).handleAction(4);
        assertTrue(topic.isSubscribe());
        ForumTestSupport.waitFor(() -> subscribed(forum, "101"));

        new TopicActionTask(activity, forum, topic, null).handleAction(3);
        assertFalse(topic.getNewPost());
        // The toast appears only after the server call, so the test waits for it before checking
        // its text.
        ForumTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mark_read_topic_message),
                ShadowToast.getTextOfLatestToast());
        // The server data is shared between tests, so the subscription is removed before this test
        // ends.
        ForumTestSupport.call(forum, "unsubscribe_topic", "101"); // puts the shared data back
    }
}

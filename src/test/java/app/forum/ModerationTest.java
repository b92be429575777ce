/*
 * Drives topic moderation as two signed-in accounts against the stub forum servers and checks the
 * forum's own answer each time. stick runs ModerationAction.stickTopic and hands back the raw
 * result map. isSticky reads the forum's topic list to see whether the change really landed.
 * moveScreen builds a ModerateActivity for one topic, and the move test watches its toast, its
 * finishing state and its result code. Each test ends with a direct call on topic 103 or 104, made
 * after its assertions.
 */
package app.forum;

import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.text;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.feed.query.ModerationAction;

import stubserver.StubServers;

/** Topic moderation through the app: refused for a member, done for the moderator. */
@RunWith(RobolectricTestRunner.class)
public class ModerationTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> stick(ForumStatus forum, String topicId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the callback lambda store the response, since a captured local
        // must be effectively final; waitFor polls until the slot is filled.
        final EngineResponse[] out = new EngineResponse[1];
        new ModerationAction(activity, forum).stickTopic(topicId, response -> out[0] = response);
        waitFor(() -> out[0] != null);
        return (HashMap<String, Object>) out[0].getResponse();
    }

    @SuppressWarnings("unchecked")
    private static boolean isSticky(ForumStatus forum, String forumId, String topicId) throws Exception {
        // The topic counts as sticky only if its id appears in the get_topic list asked for with
        // bounds 0 and 19 and the TOP argument.
        HashMap<String, Object> list = (HashMap<String, Object>) call(forum, "get_topic", forumId, 0, 19, "TOP").getResponse();
        for (Object t : (Object[]) list.get("topics")) {
            // text turns the topic_id value into a string before the comparison; calling equals on
            // topicId keeps a null result from text from throwing.
            if (topicId.equals(text(((HashMap<String, Object>) t).get("topic_id")))) return true;
        }
        return false;
    }

    @Test
    public void stickingIsRefusedForAMemberAndDoneForTheModerator() throws Exception {
        ForumStatus member = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        HashMap<String, Object> refused = stick(member, "103");
        // The refusal comes back as a result map with result false and a result_text that mentions
        // permission, not as an exception.
        assertEquals(Boolean.FALSE, refused.get("result"));
        assertTrue(text(refused.get("result_text")).contains("permission"));
        assertTrue(!isSticky(member, "3", "103"));

        ForumStatus moderator = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        assertEquals(Boolean.TRUE, stick(moderator, "103").get("result"));
        assertTrue(isSticky(moderator, "3", "103"));
        // Runs only after every assertion above has passed, so a failed run skips it; its outcome
        // is not checked.
        call(moderator, "m_stick_topic", "103", 2);
    }

    private static ModerateActivity moveScreen(String topicId) {
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setForumId("5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModerateActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("topic", topic);
        intent.putExtra("select_forum_action", 2);
        return Robolectric.buildActivity(ModerateActivity.class, intent).setup().get();
    }

    @Test
    public void movingATopicShowsTheRefusalOrClosesWhenDone() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        ModerateActivity refused = moveScreen("104");
        refused.call("m_move_topic", ModerateActivity.params("104", "3"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permission"));
        assertTrue(!refused.isFinishing());

        // moveScreen carries only the forum id, so which account makes the move depends on the
        // sign-in done just before the screen is built.
        ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        ModerateActivity done = moveScreen("104");
        done.call("m_move_topic", ModerateActivity.params("104", "3"));
        waitFor(done::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        call(ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1"), "m_move_topic", "104", "5");
    }
}

/*
 * Runs DeletePostTask against the servers StubServers starts, first as a member, whose delete must
 * be refused with text mentioning permission, and then as a moderator, whose delete must remove
 * the post from what a member sees in get_thread. It ends by undeleting the post so other tests
 * find it again.
 */
package app.post.action;

import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.text;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** Post moderation: a member's delete is refused with the forum's text, the moderator's hides the post. */
@RunWith(RobolectricTestRunner.class)
public class DeletePostTaskTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * The callbacks fill a one-element array that the lambda can read; waitFor polls until either
     * one has run, leaving "ok" or "error:" followed by the error text.
     */
    private static String[] delete(ForumStatus forum, String postId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] out = new String[1];
        new DeletePostTask(forum, activity, new DeletePostTask.DeletePostCallback() {
            @Override public void onSuccess() { out[0] = "ok"; }
            @Override public void onError(String error) { out[0] = "error:" + error; }
        }).deletePost(postId, false, "off topic");
        waitFor(() -> out[0] != null);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static boolean shown(ForumStatus forum, String topicId, String postId) throws Exception {
        // Only posts in the range 0 to 49 of the topic are fetched, so the post must fall within
        // it to be found.
        HashMap<String, Object> thread = (HashMap<String, Object>) call(forum, "get_thread", topicId, 0, 49).getResponse();
        for (Object p : (Object[]) thread.get("posts")) {
            // text() turns the raw post_id value into a string before it is compared.
            if (postId.equals(text(((HashMap<String, Object>) p).get("post_id")))) return true;
        }
        return false;
    }

    @Test
    public void memberIsRefusedAndModeratorDeletes() throws Exception {
        ForumStatus member = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        String refused = delete(member, "1006")[0];
        // The result is also the assertion message, so a wrong outcome is shown in full.
        assertTrue(refused, refused.startsWith("error:") && refused.contains("permission"));
        assertTrue(shown(member, "103", "1006"));

        ForumStatus moderator = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        assertEquals("ok", delete(moderator, "1006")[0]);
        // A fresh member session is used to check what members now see.
        ForumStatus again = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        assertTrue(!shown(again, "103", "1006"));

        // put the post back for other tests
        ForumStatus mod = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        // m_undelete_post is sent with an empty reason to put the post back.
        call(mod, "m_undelete_post", "1006", "".getBytes());
    }
}

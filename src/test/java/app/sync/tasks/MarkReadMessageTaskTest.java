/*
 * Sets message 501 unread through the forum API, then builds a cached status for the same forum
 * with its cookies cleared, loginExpire set and the raw password stored, and runs a
 * MarkReadMessageTask on it through a MessageTaskQueue. The queue reports through onTaskFinished,
 * and the test's subclass keeps its totalFinished flag. A separate signed-in status reads the
 * inbox before and after, and expects the message to go from state 1 after mark_pm_unread to state
 * 2.
 */
package app.sync.tasks;

import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.text;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/**
 * The background mark-read queue: a queued task for an unread PM whose forum session has
 * expired signs in again with the stored user name and password and reads the message, so the
 * forum has it read.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkReadMessageTaskTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @SuppressWarnings("unchecked")
    private static int state(ForumStatus forum, String msgId) throws Exception {
        HashMap<String, Object> box = (HashMap<String, Object>) call(forum, "get_box", "inbox", 0, 19).getResponse();
        for (Object o : (Object[]) box.get("list")) {
            HashMap<String, Object> m = (HashMap<String, Object>) o;
            if (msgId.equals(text(m.get("msg_id")))) return Integer.parseInt(text(m.get("msg_state")));
        }
        throw new AssertionError("no message " + msgId);
    }

    @Test
    public void queuedTaskSignsInAgainAndMarksTheMessageRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ForumStatus reader = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        call(reader, "mark_pm_unread", "501");
        assertEquals(1, state(reader, "501"));

        // the cached status of the forum: its session is gone, the password is stored
        ForumStatus expired = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        expired.cookies.clear();
        expired.loginExpire = true;
        expired.melvodexForum.setRawPassword("ride-on-42");
        // as the inbox's "mark all read" builds it
        ForumStatus status = new ForumStatus(context);
        status.melvodexForum = expired.melvodexForum;
        Message message = new Message();
        message.setMsg_type(1);
        message.setMsg_id("501");
        message.setFid(String.valueOf(ForumTestSupport.FORUM_ID));

        final Boolean[] finished = new Boolean[1];
        MessageTaskQueue queue = new MessageTaskQueue() {
            @Override
            public void onTaskFinished(BaseTask task, boolean totalFinished) {
                finished[0] = totalFinished;
            }
        };
        queue.submit(new MarkReadMessageTask(context, status, message));
        // submit alone does not run the task: nothing has finished until resume is called.
        assertTrue(finished[0] == null);
        queue.resume();
        waitFor(() -> finished[0] != null);
        // totalFinished must be true; the message state is then read again through the reader's
        // own session.
        assertTrue(finished[0]);
        assertEquals(2, state(reader, "501"));
    }
}

/*
 * Checks how ConversationContentFragment turns a get_conversation answer map into adapter rows.
 * Each test builds a fragment, gives it a ConversationAdapter directly, calls showConversation and
 * then reads the adapter's items. The first test sends one participant and one message and expects
 * a title row, a participants row and a message row. The second sends an empty map and expects no
 * rows at all.
 */
package app.conversation.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syledor.tapatalkpro.forum.conversation.ConversationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reading a conversation: a get_conversation answer fills the list with the title row, the
 * participants row and one row per message, each message tied to its author.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationContentFragmentTest {

    @Test
    public void answerFillsTitleParticipantsAndMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationContentFragment fragment = new ConversationContentFragment();
        // showConversation writes into fragment.adapter, so the adapter has to be assigned before
        // that call; the two null arguments are never used by these assertions.
        fragment.adapter = new ConversationAdapter(activity, null, null);

        HashMap<String, Object> alice = new HashMap<>();
        alice.put("user_id", "3");
        // The username and the text fields are stored as byte arrays, the way forum strings
        // arrive, and the assertions expect them to come back as Java strings.
        alice.put("username", "alice".getBytes());
        HashMap<String, Object> participants = new HashMap<>();
        // Participants are keyed by user id "3", the same value as msg_author_id below, which is
        // how the message gets linked to its author.
        participants.put("3", alice);
        HashMap<String, Object> message = new HashMap<>();
        message.put("msg_id", "90");
        message.put("msg_author_id", "3");
        message.put("msg_content", "See you at the trailhead".getBytes());
        message.put("timestamp", "1700000000");
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("conv_title", "Saturday ride".getBytes());
        answer.put("participants", participants);
        answer.put("list", new Object[]{message});

        fragment.showConversation(answer);

        ArrayList<Object> items = fragment.adapter.getItems();
        // Three rows means one title row, one participants row and one row for the single message
        // in "list".
        assertEquals(3, items.size());
        assertEquals("Saturday ride", items.get(0));
        assertTrue(items.get(1) instanceof ArrayList);
        ConversationData data = (ConversationData) items.get(2);
        assertEquals("90", data.getMsgId());
        assertEquals("See you at the trailhead", data.getPosts());
        assertEquals(1700000000, data.getTimestamp());
        // assertSame requires the message to point at the very participant object the adapter
        // holds, not at an equal copy.
        assertSame(fragment.adapter.participants.get(0), data.getParticipant());
        assertEquals("alice", data.getParticipant().getUserName());
    }

    @Test
    public void emptyConversationShowsNoRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationContentFragment fragment = new ConversationContentFragment();
        fragment.adapter = new ConversationAdapter(activity, null, null);

        // With no title, no participants and no list in the answer, not even the title and
        // participants rows may be added.
        fragment.showConversation(new HashMap<>());

        assertEquals(0, fragment.adapter.getItems().size());
    }
}

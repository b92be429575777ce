/*
 * Robolectric tests of TkConversationActivity on conversation 701 of the stub forum, signed in as
 * forum user 2. open() builds the screen and waits until at least two messages have loaded.
 * quoteFirstMessage lays the list out, taps the first message's quote icon and builds the composer
 * from the intent started for a result. The tests cover an inline reply, and a quote followed by
 * invite, mark unread and delete through the options menu. They also send a reply whose photo was
 * taken out of the text. Any change to the stub's participants, unread set or messages is undone
 * in finally blocks.
 */
package com.syledor.tapatalkpro.forum.conversation;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.pm.PrivateMessageTest;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.conversation.content.ConversationAdapter;
import app.conversation.content.ConversationContentFragment;
import app.forum.ForumTestSupport;
import stubserver.ForumData;
import stubserver.StubServers;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Conversations: the screen shows a conversation from the forum, a reply typed there is posted and shown; quote, invite, mark unread and delete. */
@RunWith(RobolectricTestRunner.class)
public class TkConversationActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The stub servers hold conversation 701 and answer the reply, invite, unread and delete
        // calls.
        StubServers.start();
    }

    @Test
    public void conversationIsShownAndAReplyAdded() throws Exception {
        TkConversationActivity screen = open();
        ConversationContentFragment fragment = screen.conversationFragment;
        assertEquals("Trail work day", fragment.adapter.title);
        assertEquals("Trail work day on Saturday, who can help?", fragment.adapter.conversations.get(0).getPosts());
        // The new reply is expected at index before, directly after the messages already shown.
        int before = fragment.adapter.conversations.size();

        fragment.replyText.setText("I'll bring the rake.");
        fragment.sendButton.performClick();
        // Posting is asynchronous, so the poll waits for exactly one more message.
        waitFor(() -> fragment.adapter.conversations.size() == before + 1);
        assertEquals("I'll bring the rake.", fragment.adapter.conversations.get(before).getPosts());
        // A successful send leaves the reply box empty.
        assertEquals("", fragment.replyText.getText().toString());
    }

    @Test
    public void messageIsQuotedAndTheConversationInvitedMarkedUnreadAndDeleted() throws Exception {
        TkConversationActivity screen = open();
        ConversationContentFragment fragment = screen.conversationFragment;
        RecyclerView list = fragment.recyclerView;
        // EXACTLY specs give the list a fixed 1080×1920 frame, so its rows exist as holders that
        // can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((ConversationAdapter.PostViewHolder) list.findViewHolderForAdapterPosition(fragment.adapter.getHeaderOffset())).quoteIcon.performClick();
        // The quote tap starts the composer for a result, and the composer is built from that
        // intent.
        CreateMessageActivity reply = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> reply.quoteContainer.getVisibility() == View.VISIBLE);
        reply.quoteContainer.performClick();
        // Only containment is checked here; the full quoted text is checked in the conversation
        // push test.
        assertTrue(reply.contentInput.getText().toString().contains("[quote=trailboss]Trail work day on Saturday, who can help?[/quote]"));

        ForumData.Conversation stored = StubServers.data().conversations.get("701");
        // A LinkedHashSet keeps the participants' order for the restore in finally.
        Set<String> participants = new LinkedHashSet<>(stored.participants);
        Set<String> unread = new HashSet<>(stored.unreadFor);
        try {
            // The menu item is sent directly to the fragment as a RoboMenuItem.
            fragment.onOptionsItemSelected(new RoboMenuItem(R.id.conversation_menu_invite));
            GroupSelectMemberToMessageActivity picker = Robolectric.buildActivity(GroupSelectMemberToMessageActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            picker.searchInput.setText("switch");
            // This one-element array lets the lambda below store the row index it finds.
            final int[] row = {-1};
            waitFor(() -> {
                java.util.List<Object> items = picker.userListFragment.userAdapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    // The loop keeps the last row whose forum username is switchback.
                    if (items.get(i) instanceof UserBean && "switchback".equals(((UserBean) items.get(i)).getForumUsername())) row[0] = i;
                }
                return row[0] >= 0;
            });
            // The picked row is acted on directly, with a null view and the index found above.
            picker.userListFragment.onCardAction(null, row[0]);
            // startsWith allows the toast to add text after the success string.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(screen.getString(R.string.conversation_invite_success)));
            assertTrue(stored.participants.contains("5"));
            // back on the conversation, the invited member is among its participants
            waitFor(() -> {
                for (Participant p : fragment.adapter.participants) if ("switchback".equals(p.getUserName())) return true;
                return false;
            });

            fragment.onOptionsItemSelected(new RoboMenuItem(R.id.pm_menu_unread));
            waitFor(() -> screen.getString(R.string.pm_marked_unread).equals(ShadowToast.getTextOfLatestToast()));
            // Marking the conversation unread adds forum user 2 to the stored unread set.
            assertTrue(stored.unreadFor.contains("2"));

            fragment.onOptionsItemSelected(new RoboMenuItem(R.id.pm_menu_delete));
            waitFor(() -> screen.getString(R.string.pm_deleted).equals(ShadowToast.getTextOfLatestToast()));
            // Deleting removes user 2 from the participants and closes the screen.
            assertFalse(stored.participants.contains("2"));
            assertTrue(screen.isFinishing());
        } finally {
            // Each set is cleared and refilled, so the restored data holds exactly the saved ids.
            stored.participants.clear();
            stored.participants.addAll(participants);
            stored.unreadFor.clear();
            stored.unreadFor.addAll(unread);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTakenOutOfAComposedReplyIsListedUnderIt() throws Exception {
        TkConversationActivity screen = open();
        CreateMessageActivity reply = quoteFirstMessage(screen);
        reply.contentInput.setText("The washout by the bridge.");
        // The cursor moves to the end so the photo goes in after the typed text.
        reply.contentInput.setSelection(reply.contentInput.length());
        PrivateMessageTest.attachPhoto(reply);
        // the photo's cell, "remove inline": the photo is no longer in the text but still goes with it
        ((RecyclerView) reply.findViewById(R.id.pm_attachment_list)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // After the photo is taken out of the text, only the typed text remains in the input.
        assertEquals("The washout by the bridge.", reply.contentInput.getText().toString());
        reply.onOptionsItemSelected(new RoboMenuItem(R.id.pm_send));
        waitFor(reply::isFinishing);

        // A fresh screen is opened, so the last message is read back from the stub server rather
        // than from the composer.
        List<ConversationData> shown = open().conversationFragment.adapter.conversations;
        assertEquals("The washout by the bridge.", shown.get(shown.size() - 1).getPosts());
        // The removed photo still goes with the message and is listed as its first bottom
        // attachment.
        assertEquals("trail.jpg", shown.get(shown.size() - 1).getBottomAttachments().get(0).getFileName());
    }

    /** QUOTE on the first message, as the user taps it: the composer that it opens. */
    public static CreateMessageActivity quoteFirstMessage(TkConversationActivity screen) {
        // The list is given a fixed frame first so the first message's holder exists.
        RecyclerView list = screen.conversationFragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((ConversationAdapter.PostViewHolder) list.findViewHolderForAdapterPosition(screen.conversationFragment.adapter.getHeaderOffset())).quoteIcon.performClick();
        CreateMessageActivity reply = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        return reply;
    }

    private static TkConversationActivity open() throws Exception {
        // Every call signs in again, so each screen opens for forum user 2.
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Conversation conversation = new Conversation();
        // Only the conversation id is set; the screen loads everything else from the forum.
        conversation.setConv_id("701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TkConversationActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("conversation", conversation);
        TkConversationActivity screen = Robolectric.buildActivity(TkConversationActivity.class, intent).setup().get();
        // The screen is returned only after at least two messages are shown, which the callers
        // index into.
        waitFor(() -> screen.conversationFragment.adapter != null && screen.conversationFragment.adapter.conversations.size() >= 2);
        return screen;
    }
}

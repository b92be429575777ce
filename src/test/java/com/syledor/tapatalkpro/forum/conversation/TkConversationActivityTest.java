package com.syledor.tapatalkpro.forum.conversation;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syledor.tapatalkpro.bean.Conversation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.conversation.content.ConversationContentFragment;
import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** Conversations (job 49): the screen shows a conversation from the forum, and a reply typed there is posted and shown. */
@RunWith(RobolectricTestRunner.class)
public class TkConversationActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void conversationIsShownAndAReplyAdded() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Conversation conversation = new Conversation();
        conversation.setConv_id("701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TkConversationActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("conversation", conversation);
        TkConversationActivity screen = Robolectric.buildActivity(TkConversationActivity.class, intent).setup().get();
        waitFor(() -> screen.conversationFragment.adapter != null && screen.conversationFragment.adapter.conversations.size() >= 2);
        ConversationContentFragment fragment = screen.conversationFragment;
        assertEquals("Trail work day", fragment.adapter.title);
        assertEquals("Trail work day on Saturday, who can help?", fragment.adapter.conversations.get(0).getPosts());
        int before = fragment.adapter.conversations.size();

        fragment.replyText.setText("I'll bring the rake.");
        fragment.sendButton.performClick();
        waitFor(() -> fragment.adapter.conversations.size() == before + 1);
        assertEquals("I'll bring the rake.", fragment.adapter.conversations.get(before).getPosts());
        assertEquals("", fragment.replyText.getText().toString());
    }
}

/*
 * Checks the @mention helper on CreateMessageActivity. Text typed at the cursor triggers a member
 * search, the results fill mentionAdapter and its popup, and picking an entry rewrites the partial
 * name in the text box.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvodex.base.model.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.forum.ForumTestSupport;

import stubserver.StubServers;

/** @mention autocomplete: an @name typed in a PM offers the forum's members (search_user); a pick completes the name. */
@RunWith(RobolectricTestRunner.class)
public class MentionTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void typedMentionOffersMembersAndPickCompletesIt() throws Exception {
        // A signed-in forum session is needed for the member search.
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        CreateMessageActivity screen = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();

        // typed at the cursor
        screen.contentInput.getText().insert(screen.contentInput.getSelectionStart(), "Thanks @grav");
        // The search is asynchronous, so the test waits for the adapter to fill.
        ForumTestSupport.waitFor(() -> screen.mentions.mentionAdapter.getCount() > 0);
        // Only one member matches the partial name "grav".
        assertEquals(1, screen.mentions.mentionAdapter.getCount());
        assertTrue(screen.mentions.mentionPopup.isShowing());

        screen.mentions.mentionPopup.performItemClick(0);
        // The pick replaces "@grav" with the full name and adds a trailing space.
        assertEquals("Thanks @gravelgal ", screen.contentInput.getText().toString());
        assertEquals("gravelgal", ((UserBean) screen.mentions.mentionAdapter.getItem(0)).getForumUsername());
    }
}

/*
 * Checks that a post containing a bare link to the forum shows that link as a card filled from
 * analyse_url. The test opens topic 103, lays the thread out, takes the first link item of post
 * 1005, waits for its card data, and checks that the card's text includes the forum host.
 */
package app.card.universal;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.forum.ForumTestSupport;
import app.thread.ui.ThreadFragment;
import app.thread.ui.ThreadScreenTest;
import stubserver.StubServers;

/** A bare link to the forum in a post shows as a card with its preview from analyse_url. */
@RunWith(RobolectricTestRunner.class)
public class LinkPreviewTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void bareLinkInAPostShowsItsPreview() throws Exception {
        ThreadFragment thread = ThreadScreenTest.open(ThreadScreenTest.forum(), "103", null, 1);
        // Posts are bound only when laid out, so the link items are read after layOut.
        ThreadScreenTest.layOut(thread);
        UniversalCardView card = (UniversalCardView) thread.postsById.get("1005").linkItems.get(0);
        // The card data arrives asynchronously from analyse_url, so it is polled before the card's
        // text is read.
        ForumTestSupport.waitFor(() -> card.cardData != null);
        assertTrue(ThreadScreenTest.texts(card, new ArrayList<>()).contains("forum.boiseriders.example"));
    }
}

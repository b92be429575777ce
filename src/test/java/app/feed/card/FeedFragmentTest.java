/*
 * Checks the signed-in home's feed tab from end to end against the servers that StubServers
 * starts. The test switches tabs through the tab bar, waits for the first feed page, lays out the
 * RecyclerView and compares the rendered cards with the adapter's Topic items. It then closes the
 * welcome card and opens a second home, which must not show that card again. The followed forum is
 * put into ForumManager with false at the start and with true at the end.
 */
package app.feed.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.feed.cards.TopicCardHolder;
import app.forum.ForumTestSupport;
import app.search.SearchTestSupport;
import app.signin.PeopleTestSupport;
import app.util.ForumManager;

import stubserver.StubServers;

/** Home card feed on screen: the feed tab lays out the backend's topics as cards with author and title; the welcome card, once closed, stays away. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void feedShowsTopicCards() throws Exception {
        PeopleTestSupport.signInRider(true);
        // the feed's forum is followed without signing in to it: it has no user name
        MelvodexForum followed = SearchTestSupport.guest().melvodexForum;
        ForumManager.getInstance().putForum(followed, false);
        // the signed-in home, as the user moves to another tab and back to the feed with the tab bar
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // Moving to the notification tab and back checks that both viewPager and currentTabIndex
        // follow the tab bar.
        activity.findViewById(R.id.account_entry_tab_notification).performClick();
        assertEquals("tab_notification", activity.tabKeys.get(activity.viewPager.getCurrentItem()));
        activity.findViewById(R.id.account_entry_tab_feed).performClick();
        assertEquals("tab_feed", activity.tabKeys.get(activity.currentTabIndex));
        FeedFragment feed = (FeedFragment) activity.feedFragment;
        // page > 1 shows that the first page has loaded and loading has finished, so the adapter
        // holds topics before layout.
        ForumTestSupport.waitFor(() -> !feed.loading && feed.page > 1);

        feed.recyclerView.measure(0, 0);
        // A 1080 by 6000 layout gives the list enough room to bind more than one card.
        feed.recyclerView.layout(0, 0, 1080, 6000);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < feed.recyclerView.getChildCount(); i++) {
            Object holder = feed.recyclerView.getChildViewHolder(feed.recyclerView.getChildAt(i));
            if (holder instanceof TopicCardHolder) {
                cards.add(((TopicCardHolder) holder).nameView.getText() + ": " + ((TopicCardHolder) holder).titleView.getText());
            }
        }
        // This finds the first Topic in adapter order, skipping items that are not topics.
        Topic first = null;
        for (Object item : feed.feedAdapter.getItems()) {
            if (item instanceof Topic) {
                first = (Topic) item;
                break;
            }
        }
        assertTrue(cards.size() > 1);
        assertFalse(first.getAuthorName().isEmpty());
        // The first rendered card must be "author: title" of the first topic, so the cards appear
        // in the adapter's order.
        assertEquals(first.getAuthorName() + ": " + first.getTitle(), cards.get(0));

        // the welcome card came up with the home; closed with its close button, it stays away on the next visit
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(welcome.findViewById(R.id.feed_welcomecard_viewpager));
        welcome.findViewById(R.id.close).performClick();
        assertFalse(welcome.isShowing());
        // A second home is built after the close. getShownDialogs also keeps the first welcome
        // card, so a count of exactly 1 means the second home did not show it again.
        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        int welcomeCards = 0;
        for (android.app.Dialog shown : ShadowAlertDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.feed_welcomecard_viewpager) != null) welcomeCards++;
        }
        assertEquals(1, welcomeCards);
        ForumManager.getInstance().putForum(followed, true);
    }
}

/*
 * Subscribes rider to topic 103 with a direct call, opens the home's Subscribed tab and
 * unsubscribes from the topic's card menu. The test then checks three places in turn: the tab's
 * adapter at once, the forum's get_subscribed_topic list by polling, and a newly opened tab, which
 * must show only the empty card. openSubscribedTab builds the home from the forum id alone, so it
 * relies on the sign-in done first.
 */
package app.forum.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import app.feed.card.FeedMessageViewHolder;
import app.feed.cards.TopicCardHolder;
import app.forum.ForumTestSupport;

import stubserver.StubServers;

/** The home's Subscribed tab lists the member's topics; Unsubscribe from a card takes it off the tab and the forum. */
@RunWith(RobolectricTestRunner.class)
public class SubscribedTabTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unsubscribeFromTheCardEmptiesTheTab() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        ForumTestSupport.call(forum, "subscribe_topic", "103");
        SubscribeTopicListFragment subscribed = openSubscribedTab();
        ForumTestSupport.waitFor(() -> subscribed.adapter != null && subscribed.adapter.getItems().stream()
                .anyMatch(o -> o instanceof Topic && "Thursday night ride".equals(((Topic) o).getTitle())));
        SlidingMenuActivity home = subscribed.activity;
        Topic thursday = (Topic) subscribed.adapter.getItems().stream()
                .filter(o -> o instanceof Topic && "103".equals(((Topic) o).getId())).findFirst().get();
        int row = subscribed.adapter.getItems().indexOf(thursday);
        // Measuring with zero specs and laying out at 1080 by 1920 lets the RecyclerView create
        // its holders, so the card at the topic's row can be fetched.
        subscribed.recyclerView.measure(0, 0);
        subscribed.recyclerView.layout(0, 0, 1080, 1920);
        TopicCardHolder card = (TopicCardHolder) subscribed.recyclerView.findViewHolderForAdapterPosition(row);
        assertEquals("Thursday night ride", card.titleView.getText().toString());

        card.moreIcon.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        String unsubscribe = home.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
        // The menu is searched by label, not by position; contentEquals compares the item's
        // CharSequence text with the string, and the loop does not stop after the click.
        for (int i = 0; i < items.getCount(); i++) {
            TextView label = items.getView(i, null, menu.getListView()).findViewById(R.id.item_name);
            if (unsubscribe.contentEquals(label.getText())) shadowOf(menu).clickOnItem(i);
        }

        // Checked without waiting: the card is expected to be off the adapter as soon as the click
        // returns.
        assertFalse(subscribed.adapter.getItems().contains(thursday));
        // HashMap.toString prints entries as key=value, so the deepToString of the topics array
        // contains topic_id=103 for as long as the forum still lists the topic.
        ForumTestSupport.waitFor(() -> !Arrays.deepToString((Object[]) ((HashMap<String, Object>) ForumTestSupport
                .call(forum, "get_subscribed_topic", 0, 9).getResponse()).get("topics")).contains("topic_id=103"));

        // opened again, the tab no longer lists the topic it kept: it shows the empty card
        SubscribeTopicListFragment again = openSubscribedTab();
        // The tab is ready once it is shown, not loading more and holding no String entries; at
        // that point its single item must be the empty card.
        ForumTestSupport.waitFor(() -> again.isShown && !again.loadingMore && again.adapter.getItems().stream().noneMatch(o -> o instanceof String));
        assertEquals(1, again.adapter.getItems().size());
        again.recyclerView.measure(0, 0);
        again.recyclerView.layout(0, 0, 1080, 1920);
        FeedMessageViewHolder emptyCard = (FeedMessageViewHolder) again.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(home.getString(R.string.no_subscribed), emptyCard.text.getText().toString());
    }

    /** The forum home, as a member opens it, on its Subscribed tab. */
    private static SubscribeTopicListFragment openSubscribedTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        // visible() attaches the activity's window, which setup() alone does not do.
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().visible().get();
        ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
        // The Subscribed tab is found by its menu id 1019; indexOf gives -1 if the pager has no
        // such tab.
        int tab = home.pagerAdapter.menuIds.indexOf(1019);
        home.viewPager.setCurrentItem(tab);
        return (SubscribeTopicListFragment) home.pagerAdapter.getFragment(tab);
    }
}

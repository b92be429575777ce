/*
 * Checks the feed card's more menu against a signed-in home whose feed comes from the servers that
 * StubServers starts. Card menus are AlertDialogs whose list rows come from MoreMenuAdapter, and
 * tap() picks a row by its key. Ignoring a discussion takes two dialogs, sharing starts a chooser
 * intent, and unsubscribing removes the card from the adapter straight away. Backend effects
 * appear later, so they are polled with ForumTestSupport.waitFor, which uses feedHas to load page
 * 1 of the feed again.
 */
package app.feed.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.app.AlertDialog;

import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.feed.cards.TopicCardHolder;
import app.feed.forum.FeedLoadTask;
import app.feed.forum.FeedLoader;
import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;

import rx.Emitter;
import rx.Observable;

import stubserver.StubServers;

/** The feed card's menu: the card's more icon opens it; "Ignore" then the discussion takes the card off the feed; "Share" opens the chooser with the topic's title and link; "unsubscribe" on a subscribed-topic card takes it off the screen and out of the backend's feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardDialogTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    /**
     * Loads page 1 synchronously by wrapping FeedLoadTask in an Observable and blocking for its
     * first result, then looks for a Topic with the given id.
     */
    private static boolean feedHas(AccountEntryActivity activity, String topicId) {
        FeedLoader.FeedLoadResult page = Observable.create(new FeedLoadTask(new FeedLoader(activity), 1, ""),
                Emitter.BackpressureMode.BUFFER).toBlocking().first();
        for (Object item : page.items) {
            if (item instanceof Topic && topicId.equals(((Topic) item).getId())) return true;
        }
        return false;
    }

    static void tap(AlertDialog menu, String entry) {
        // Finds the row by its key in MoreMenuAdapter.items and clicks that row through the list
        // view, as a user would.
        int row = ((MoreMenuAdapter) menu.getListView().getAdapter()).items.indexOf(entry);
        menu.getListView().performItemClick(null, row, row);
    }

    /** The first topic card of the signed-in home's feed that shows its more icon. */
    static TopicCardHolder cardWithMoreIcon(FeedFragment feed) throws Exception {
        // page > 1 shows that the first page has arrived. Without the measure and layout calls
        // below, the RecyclerView would have no child views to look through.
        ForumTestSupport.waitFor(() -> !feed.loading && feed.page > 1);
        feed.recyclerView.measure(0, 0);
        feed.recyclerView.layout(0, 0, 1080, 6000);
        for (int i = 0; i < feed.recyclerView.getChildCount(); i++) {
            Object holder = feed.recyclerView.getChildViewHolder(feed.recyclerView.getChildAt(i));
            // Returns the first topic holder whose more icon is visible, or null when no card on
            // screen shows one.
            if (holder instanceof TopicCardHolder && ((TopicCardHolder) holder).moreIcon.getVisibility() == View.VISIBLE) return (TopicCardHolder) holder;
        }
        return null;
    }

    @Test
    public void moreIconIgnoresTheDiscussion() throws Exception {
        PeopleTestSupport.signInRider(true);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        FeedFragment feed = (FeedFragment) activity.feedFragment;
        TopicCardHolder card = cardWithMoreIcon(feed);
        // The item is taken by adapter position so that the test can later check that the same
        // object is gone.
        Object topic = feed.feedAdapter.getItems().get(card.getAdapterPosition());

        card.moreIcon.performClick();
        tap((AlertDialog) ShadowDialog.getLatestDialog(), "ignore");
        // The first tap opens a second dialog, so the latest dialog is fetched again before the
        // second tap.
        tap((AlertDialog) ShadowDialog.getLatestDialog(), "ignore_discussion");
        assertFalse(feed.feedAdapter.getItems().contains(topic));
    }

    @Test
    public void shareOpensTheChooserWithTheTopicsLink() throws Exception {
        PeopleTestSupport.signInRider(true);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        FeedFragment feed = (FeedFragment) activity.feedFragment;
        TopicCardHolder card = cardWithMoreIcon(feed);
        Topic topic = (Topic) feed.feedAdapter.getItems().get(card.getAdapterPosition());

        card.moreIcon.performClick();
        tap((AlertDialog) ShadowDialog.getLatestDialog(), "share");
        // The chooser starts after the tap has been handled, so the test polls until an activity
        // intent has been recorded.
        ForumTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the topic title, a newline, and the forum thread link that ends with
        // the topic id.
        assertEquals(topic.getTitle() + "\nhttp://forum.boiseriders.example/showthread.php?t=" + topic.getId(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void removeFromFeed() throws Exception {
        PeopleTestSupport.signInRider(true);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        FeedLoader.FeedLoadResult page = Observable.create(new FeedLoadTask(new FeedLoader(activity), 1, ""),
                Emitter.BackpressureMode.BUFFER).toBlocking().first();
        Topic topic = (Topic) page.items.get(0);
        // The feed type is set to subscribe_topic so that the menu offers the un_subscribe_topic
        // entry.
        topic.setFeedType("subscribe_topic");
        FeedCardAdapter adapter = new FeedCardAdapter(activity, null);
        adapter.getItems().add(topic);

        new FeedCardDialog(activity).setTopic(topic, adapter, true);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(menu, "un_subscribe_topic");

        // The card leaves the adapter at once, while the backend removal is polled until page 1 no
        // longer contains the topic.
        assertFalse(adapter.getItems().contains(topic));
        ForumTestSupport.waitFor(() -> !feedHas(activity, topic.getId()));
    }
}

package app.feed.card;

import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.feed.forum.FeedLoadTask;
import app.feed.forum.FeedLoader;
import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;

import rx.Emitter;
import rx.Observable;

import stubserver.StubServers;

/** Card menu: "unsubscribe" on a subscribed-topic card takes it off the screen and out of the backend's feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardDialogTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    private static boolean feedHas(AccountEntryActivity activity, String topicId) {
        FeedLoader.FeedLoadResult page = Observable.create(new FeedLoadTask(new FeedLoader(activity), 1, ""),
                Emitter.BackpressureMode.BUFFER).toBlocking().first();
        for (Object item : page.items) {
            if (item instanceof Topic && topicId.equals(((Topic) item).getId())) return true;
        }
        return false;
    }

    @Test
    public void removeFromFeed() throws Exception {
        PeopleTestSupport.signInRider(true);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        FeedLoader.FeedLoadResult page = Observable.create(new FeedLoadTask(new FeedLoader(activity), 1, ""),
                Emitter.BackpressureMode.BUFFER).toBlocking().first();
        Topic topic = (Topic) page.items.get(0);
        topic.setFeedType("subscribe_topic");
        FeedCardAdapter adapter = new FeedCardAdapter(activity, null);
        adapter.getItems().add(topic);

        new FeedCardDialog(activity).setTopic(topic, adapter, true);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        MoreMenuAdapter items = (MoreMenuAdapter) menu.getListView().getAdapter();
        int unsubscribe = items.items.indexOf("un_subscribe_topic");
        menu.getListView().performItemClick(null, unsubscribe, unsubscribe);

        assertFalse(adapter.getItems().contains(topic));
        ForumTestSupport.waitFor(() -> !feedHas(activity, topic.getId()));
    }
}

package app.notification.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feed.EngineEmitter;
import app.feed.NotificationFeedHelper;
import app.signin.PeopleTestSupport;
import app.util.ForumUtils;

import rx.Emitter;
import rx.Observable;

import stubserver.StubServers;

/** The Subscriptions tab's list, fetched as the tab does, and shown by its adapter. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void subscriptionListLoadsIntoTheAdapter() {
        PeopleTestSupport.signInRider(true);
        Context context = RuntimeEnvironment.getApplication();
        String url = ForumUtils.buildApiUrl(context, "https://api.forumhub.example/api/notification/sub/list") + "&per_page=20";
        Notification notification = (Notification) Observable
                .create(new EngineEmitter(new NotificationFeedHelper(context), url), Emitter.BackpressureMode.BUFFER)
                .toBlocking().first();
        assertFalse(notification.getNotificationDatas().isEmpty());

        NotificationAdapter adapter = new NotificationAdapter(null, "notification_subscription", null, null, null);
        adapter.getItems().addAll(notification.getNotificationDatas());
        assertEquals(NotificationAdapter.TYPE_NOTIFICATION, adapter.getItemViewType(0));
    }

    @Test
    public void emptyTabShowsItsCard() {
        NotificationAdapter adapter = new NotificationAdapter(null, "notification_you", null, null, null);
        adapter.addFullScreenLoading();
        adapter.removeFullScreenLoading();
        assertEquals(0, adapter.getItemCount());
        adapter.showCard("home_notification_you_tab");
        assertEquals(NotificationAdapter.TYPE_EMPTY, adapter.getItemViewType(0));
        assertEquals("notification_subscription", adapter.turnNotificationTypeToTabType("sub"));
        assertEquals("notification_you", adapter.turnNotificationTypeToTabType("like"));
    }
}

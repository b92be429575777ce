/*
 * Checks the notification screen's Subscriptions and You lists against the servers StubServers
 * starts. One test fetches the subscription list through the same EngineEmitter path the tab uses
 * and feeds it to an adapter. Others build the signed-in home activity in Robolectric, open its
 * Notifications tab, and inspect the RecyclerView rows, the intents the home activity starts, and
 * the backend's stored notification entries. Tests that can mark a notification read reach that
 * stored entry by reflection through field() and set its "unread" flag back to true in a finally
 * block, so every test starts from an unread first row.
 */
package app.notification.tab;

import static org.junit.Assert.assertEquals;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.boiseriders.R;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.feed.EngineEmitter;
import app.feed.NotificationFeedHelper;
import app.signin.PeopleTestSupport;
import app.thread.ui.ThreadFragment;
import app.util.ForumUtils;

import rx.Emitter;
import rx.Observable;

import stubserver.StubServers;

/** The Subscriptions tab's list, fetched as the tab does, and shown by its adapter; a row opens its thread, the member's icon their profile; "Mark all read" shows it read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /**
     * Runs once before any test in the class; every test here depends on these servers answering
     * the API URLs.
     */
    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void subscriptionListLoadsIntoTheAdapter() {
        PeopleTestSupport.signInRider(true);
        Context context = RuntimeEnvironment.getApplication();
        // The built URL gets per_page appended with "&", so it must already carry a query string;
        // a page of up to 20 items is asked for.
        String url = ForumUtils.buildApiUrl(context, "https://api.forumhub.example/api/notification/sub/list") + "&per_page=20";
        // toBlocking().first() holds the test thread until the emitter delivers its first value,
        // and the cast assumes that value is a Notification.
        Notification notification = (Notification) Observable
                .create(new EngineEmitter(new NotificationFeedHelper(context), url), Emitter.BackpressureMode.BUFFER)
                .toBlocking().first();
        assertFalse(notification.getNotificationDatas().isEmpty());

        // The adapter is built with nulls for everything but its tab type string, which is enough
        // to hold items and report their view types.
        NotificationAdapter adapter = new NotificationAdapter(null, "notification_subscription", null, null, null);
        adapter.getItems().addAll(notification.getNotificationDatas());
        assertEquals(NotificationAdapter.TYPE_NOTIFICATION, adapter.getItemViewType(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowOpensItsThreadAndMemberIconTheirProfile() throws Exception {
        NotificationTabFragment tabs = subscriptionsTab();
        AccountEntryActivity home = (AccountEntryActivity) tabs.getActivity();
        // Each condition guards the next against null, so their order matters; the loop also waits
        // until row 0 is both a NotificationData and bound to a view holder.
        waitFor(() -> tabs.subFragment != null && tabs.subFragment.adapter != null
                && tabs.subFragment.adapter.getItemCount() > 0
                && tabs.subFragment.adapter.getItems().get(0) instanceof NotificationData
                && tabs.subFragment.recyclerView.findViewHolderForAdapterPosition(0) != null);
        NotificationData data = (NotificationData) tabs.subFragment.adapter.getItems().get(0);
        NotificationAdapter2.NotificationViewHolder row = (NotificationAdapter2.NotificationViewHolder)
                tabs.subFragment.recyclerView.findViewHolderForAdapterPosition(0);

        // Tapping the member area must start an intent whose data host is "profile"; started()
        // skips any other intents queued before it.
        row.userInfoLayout.performClick();
        Intent open = started(home, "profile");
        // The intent is resolved through the package manager, so it must reach ProfilesActivity
        // through its data and filters rather than by naming the class.
        assertEquals(ProfilesActivity.class.getName(), home.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        OpenForumProfileBuilder.ProfileParams params = open.getParcelableExtra("forum_profile");
        assertEquals(data.getUserList().get(0).getUsername(), params.username);
        assertFalse(params.username.isEmpty());

        // a tap on the row opens the topic the notification is about (the tap marks it read: put back)
        Map<String, Object> stored = ((Map<Long, List<Map<String, Object>>>) field(StubServers.backend(), "notifications")).get(90001L).get(0);
        // Whatever the assertions do, the finally block sets the stored entry unread again.
        try {
            row.itemView.performClick();
            open = started(home, "thread");
            // A missing extra would read as the default 0 and fail the comparison.
            assertEquals(1704, open.getIntExtra("melvodex_forum_id", 0));
            android.content.pm.ActivityInfo target = home.getPackageManager().resolveActivity(open, 0).activityInfo;
            // The resolved class name makes the intent explicit so Robolectric can build the real
            // ThreadActivity from it; setup() runs it through create, start and resume.
            ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, open.setClassName(target.packageName, target.name)).setup().get();
            ThreadFragment fragment = (ThreadFragment) thread.threadFragment;
            // Waits until the thread has an adapter, has finished refreshing and has indexed at
            // least one post by id.
            waitFor(() -> fragment.adapter != null && !fragment.isRefreshing && !fragment.postsById.isEmpty());
            assertEquals("Hulls Gulch is dry again", String.valueOf(thread.getSupportActionBar().getTitle()));
            // The notification's own post id must be among the loaded posts, which shows the right
            // topic was opened.
            assertTrue(fragment.postsById.containsKey(data.getPostId()));
        } finally {
            stored.put("unread", true);
        }
    }

    /** A long press on a row offers the row's menu and opens no topic on release. */
    @Test
    @SuppressWarnings("unchecked")
    public void longPressOnARowOpensNoTopic() throws Exception {
        NotificationTabFragment tabs = subscriptionsTab();
        AccountEntryActivity home = (AccountEntryActivity) tabs.getActivity();
        // The loading check keeps the wait from ending mid-refresh; instanceof is false for null,
        // so an unbound position also keeps it waiting.
        waitFor(() -> tabs.subFragment != null && tabs.subFragment.adapter != null && !tabs.subFragment.loading
                && tabs.subFragment.recyclerView.findViewHolderForAdapterPosition(0) instanceof NotificationAdapter2.NotificationViewHolder);
        View row = tabs.subFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        Map<String, Object> stored = ((Map<Long, List<Map<String, Object>>>) field(StubServers.backend(), "notifications")).get(90001L).get(0);
        try {
            // Both events share one down time, so the view treats them as a single gesture.
            long down = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // Advancing the main looper 100 ms past the long-press timeout lets the view's pending
            // long-press callback run while the finger is still down.
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
            // The release comes at the same point after the long press has fired, so it must not
            // also count as a tap.
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // started() returns null once the queue of started intents is used up without a
            // "thread" host, so no topic was opened.
            assertNull(started(home, "thread"));
        } finally {
            stored.put("unread", true);
        }
    }

    /** The tab a swipe leaves showing is the one the next visit opens on. */
    @Test
    public void swipedToTabIsReopened() throws Exception {
        PeopleTestSupport.signInRider(true);
        ActivityController<AccountEntryActivity> first = Robolectric.buildActivity(AccountEntryActivity.class).setup();
        first.get().findViewById(R.id.account_entry_tab_notification).performClick();
        NotificationTabFragment tabs = (NotificationTabFragment) first.get().notificationFragment;
        waitFor(() -> tabs.viewPager != null && tabs.viewPager.getAdapter() != null);
        // Moving the pager to page 1 stands in for the swipe the test describes.
        tabs.viewPager.setCurrentItem(1);
        // The first activity is paused and stopped before a fresh one is built, so whatever holds
        // the selected page must outlive this activity instance.
        first.pause().stop();

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        home.findViewById(R.id.account_entry_tab_notification).performClick();
        NotificationTabFragment again = (NotificationTabFragment) home.notificationFragment;
        waitFor(() -> again.viewPager != null && again.viewPager.getAdapter() != null);
        // The new activity's pager must open on page 1 rather than its default.
        assertEquals(1, again.viewPager.getCurrentItem());
    }

    /** rider's signed-in home, its Notifications tab showing the Subscriptions sub-tab. */
    private static NotificationTabFragment subscriptionsTab() throws Exception {
        PeopleTestSupport.signInRider(true);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        home.findViewById(R.id.account_entry_tab_notification).performClick();
        NotificationTabFragment tabs = (NotificationTabFragment) home.notificationFragment;
        // The sub-tab label can only be clicked once the tab's views exist.
        waitFor(() -> tabs.subTabText != null);
        tabs.subTabText.performClick();
        return tabs;
    }

    /** "Mark all read" on the Subscriptions tab: the rows show read, and the forum's list has them read. */
    @Test
    @SuppressWarnings("unchecked")
    public void markAllReadShowsTheSubscriptionsRead() throws Exception {
        NotificationTabFragment tabs = subscriptionsTab();
        waitFor(() -> tabs.subFragment != null && tabs.subFragment.adapter != null && !tabs.subFragment.loading
                && tabs.subFragment.recyclerView.findViewHolderForAdapterPosition(0) instanceof NotificationAdapter2.NotificationViewHolder);
        NotificationAdapter2.NotificationViewHolder row = (NotificationAdapter2.NotificationViewHolder)
                tabs.subFragment.recyclerView.findViewHolderForAdapterPosition(0);
        // This precondition relies on the stored entry being unread, which every test's finally
        // block restores.
        assertEquals(View.VISIBLE, row.unreadIcon.getVisibility());

        Map<String, Object> stored = ((Map<Long, List<Map<String, Object>>>) field(StubServers.backend(), "notifications")).get(90001L).get(0);
        try {
            tabs.markAllReadButton.performClick();
            // The wait is on backend state rather than on the UI, so it ends once the request has
            // reached the server.
            waitFor(() -> Boolean.FALSE.equals(stored.get("unread")));
            // The pause and idle give the response time to post its UI update and the main looper
            // time to run it before the row is read again.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            // The holder is looked up again because rebinding may have replaced the one read
            // before.
            NotificationAdapter2.NotificationViewHolder shown = (NotificationAdapter2.NotificationViewHolder)
                    tabs.subFragment.recyclerView.findViewHolderForAdapterPosition(0);
            assertEquals(View.GONE, shown.unreadIcon.getVisibility());
        } finally {
            stored.put("unread", true);
        }
    }

    /** The next activity the home started whose link has the given host. */
    private static Intent started(AccountEntryActivity home, String host) {
        // getNextStartedActivity consumes intents in order, so those with another host or no data
        // are thrown away and a later call cannot see them.
        Intent open;
        do {
            open = shadowOf(home).getNextStartedActivity();
        } while (open != null && !host.equals(open.getData() == null ? null : open.getData().getHost()));
        return open;
    }

    /**
     * getDeclaredField only looks at the runtime class itself, not its superclasses, so the field
     * must be declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Offline, the You tab ends its loading row and shows what it has, its empty card when nothing. */
    @Test
    public void offlineTabStopsLoading() throws Exception {
        PeopleTestSupport.signInRider(true);
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the ConnectivityManager reports that the device is offline
        // before the home activity is built.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        home.findViewById(R.id.account_entry_tab_notification).performClick();
        NotificationTabFragment tabs = (NotificationTabFragment) home.notificationFragment;
        waitFor(() -> tabs.youFragment != null && tabs.youFragment.adapter != null);
        // Gives any background work time to post back, then runs what it posted on the main
        // looper.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        NotificationAdapter adapter = tabs.youFragment.adapter;
        // After loading, the adapter must hold something (cached rows or the empty card) and must
        // no longer hold the LOADING marker.
        assertTrue(adapter.getItemCount() > 0);
        assertFalse(adapter.getItems().contains(NotificationAdapter.LOADING));
    }

    @Test
    public void emptyTabShowsItsCard() {
        NotificationAdapter adapter = new NotificationAdapter(null, "notification_you", null, null, null);
        // Adding and then removing the full-screen loading item must leave the adapter with zero
        // items.
        adapter.addFullScreenLoading();
        adapter.removeFullScreenLoading();
        assertEquals(0, adapter.getItemCount());
        // showCard puts a single item at position 0 whose view type is TYPE_EMPTY.
        adapter.showCard("home_notification_you_tab");
        assertEquals(NotificationAdapter.TYPE_EMPTY, adapter.getItemViewType(0));
        // "sub" maps to the subscription tab and "like" to the You tab.
        assertEquals("notification_subscription", adapter.turnNotificationTypeToTabType("sub"));
        assertEquals("notification_you", adapter.turnNotificationTypeToTabType("like"));
    }
}

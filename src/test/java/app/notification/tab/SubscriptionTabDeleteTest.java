/*
 * Deletes one notification through the Subscriptions tab's long-press menu and checks the
 * backend's list before and after. storedFeedIds fetches the list from the backend each time it is
 * called, and rows finds the adapter positions that hold notifications rather than other items.
 * The backend's list under key 90001 is copied before the test, then cleared and refilled in place
 * in finally, so the deletion does not carry over to other tests.
 */
package app.notification.tab;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.feed.EngineEmitter;
import app.feed.NotificationFeedHelper;
import app.signin.PeopleTestSupport;
import app.util.ForumUtils;
import rx.Emitter;
import rx.Observable;
import stubserver.Backend;
import stubserver.StubServers;

/** The Subscriptions tab: deleting one notification deletes only it on the backend. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTabDeleteTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletedNotificationLeavesTheOthers() throws Exception {
        PeopleTestSupport.signInRider(true);
        // storedFeedIds asks for up to 50 items, so the comparison assumes the whole list fits on
        // one page of 50.
        List<String> before = storedFeedIds();
        // the stand-in's list, to put back afterwards
        java.lang.reflect.Field field = Backend.class.getDeclaredField("notifications");
        field.setAccessible(true);
        List<Map<String, Object>> stored = ((Map<Long, List<Map<String, Object>>>) field.get(StubServers.backend())).get(90001L);
        // The copy is shallow: it keeps the same entry maps, which is enough because deletion
        // removes entries from the list rather than changing them.
        List<Map<String, Object>> kept = new ArrayList<>(stored);
        try {
            AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
            home.findViewById(R.id.account_entry_tab_notification).performClick();
            NotificationTabFragment tabs = (NotificationTabFragment) home.notificationFragment;
            waitFor(() -> tabs.subTabText != null);
            tabs.subTabText.performClick();
            // Waits until the adapter shows as many notification rows as the backend held; headers
            // and other items are not counted.
            waitFor(() -> tabs.subFragment != null && tabs.subFragment.adapter != null && rows(tabs).size() == before.size());
            // rows() maps the last notification to its adapter position, which can differ from its
            // index in the backend list.
            int last = rows(tabs).get(before.size() - 1);
            String deleted = ((NotificationData) tabs.subFragment.adapter.getItems().get(last)).getFeedId();

            // The long-click handler is called directly instead of through a touch gesture.
            tabs.subFragment.onItemLongClick(last);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The test relies on the first menu entry being the delete action, and clicks it on
            // the dialog's list view.
            dialog.getListView().performItemClick(null, 0, 0);
            waitFor(() -> storedFeedIds().size() == before.size() - 1);
            List<String> expected = new ArrayList<>(before);
            // remove(Object) drops the first matching id and keeps the rest in order, so the
            // assertion checks both the content and the order of what is left.
            expected.remove(deleted);
            assertEquals(expected, storedFeedIds());
        } finally {
            // The list is refilled in place, so the backend map keeps the same list object.
            stored.clear();
            stored.addAll(kept);
        }
    }

    /** The positions of the tab's notification rows. */
    private static List<Integer> rows(NotificationTabFragment tabs) {
        List<Integer> rows = new ArrayList<>();
        List<Object> items = tabs.subFragment.adapter.getItems();
        // Only NotificationData items count, and each is recorded by its adapter index.
        for (int i = 0; i < items.size(); i++) if (items.get(i) instanceof NotificationData) rows.add(i);
        return rows;
    }

    /** The Subscriptions list as the backend has it now. */
    private static List<String> storedFeedIds() {
        String url = ForumUtils.buildApiUrl(RuntimeEnvironment.getApplication(),
                "https://api.forumhub.example/api/notification/sub/list") + "&per_page=50";
        Notification notification = (Notification) Observable
                .create(new EngineEmitter(new NotificationFeedHelper(RuntimeEnvironment.getApplication()), url),
                        Emitter.BackpressureMode.BUFFER)
                .toBlocking().first();
        List<String> ids = new ArrayList<>();
        for (NotificationData data : notification.getNotificationDatas()) ids.add(data.getFeedId());
        return ids;
    }
}

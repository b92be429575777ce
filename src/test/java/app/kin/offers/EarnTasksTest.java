/*
 * Runs UserTasksFetcher through an RxJava Observable and checks the earn-task list it emits for a
 * signed-in account, and that a signed-out session yields null. It also checks that the signed-in
 * home turns those tasks into KinManager offers, and that an offer's reward dialog moves to the
 * profile tab and starts the account settings screen. Servers are started once for the class. The
 * home test empties KinManager's offers in finally because KinManager.getInstance is shared and
 * would carry them into later tests.
 */
package app.kin.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

import org.robolectric.Shadows;

import app.constants.UserSession;
import app.dialogs.KinRewardDialog;
import app.feed.forum.TaskContext;
import app.feed.forum.UserTasksFetcher;
import app.forum.data.Task2;
import app.signin.PeopleTestSupport;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/** Earn tasks (kin/get_user_tasks) through UserTasksFetcher and KinTaskCallback against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EarnTasksTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    private static Object tasks() {
        // Observable.create with a buffering backpressure mode, then toBlocking().first(), gives
        // the test the fetcher's first answer synchronously. The return type is Object because the
        // signed-in case emits a List and the signed-out case null.
        return Observable.create(new UserTasksFetcher<Emitter<Object>>(new TaskContext(RuntimeEnvironment.getApplication())),
                Emitter.BackpressureMode.BUFFER).toBlocking().first();
    }

    @Test
    public void signedInUserGetsTasksWithRegisterDone() {
        PeopleTestSupport.signInRider(false);

        List<?> list = (List<?>) tasks();
        assertEquals(3, list.size());
        Task2 register = (Task2) list.get(0);
        assertEquals("register", register.getAction());
        // For a signed-in rider the register task is complete: its progress equals its target.
        assertEquals(register.getTargetNumber(), register.getCurrentProgress());
    }

    @Test
    public void signedInHomeTurnsTheTasksIntoOffers() throws Exception {
        PeopleTestSupport.signInRider(false);
        try {
            AccountEntryActivity home = org.robolectric.Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
            // The home builds the offers after setup returns, so the test waits until offer t1
            // shows up in the shared map.
            PeopleTestSupport.waitFor(() -> KinManager.getInstance().offers.containsKey("t1"));
            assertEquals("Create your account", KinManager.getInstance().offers.get("t1").getTitle());

            // the avatar task's reward dialog (as a task notification opens it): its button switches to the
            // profile page and opens the account screen (once), where the avatar is picked
            KinRewardDialog dialog = new KinRewardDialog(home, KinManager.getInstance().offers.get("t2"), KinOpenFrom.OPEN_FROM_NOTIFICATION);
            dialog.show();
            assertEquals("Upload an avatar", dialog.taskView.getTitleView().getText().toString());
            dialog.taskView.getButton().performClick();
            // The button moved the pager to the profile tab, whose index is found from its key in
            // tabKeys.
            assertEquals(home.tabKeys.indexOf("tab_profile"), home.viewPager.getCurrentItem());
            assertEquals(MelvodexAccountSettingsActivity.class.getName(),
                    Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // A second getNextStartedActivity returning null proves only one start was recorded.
            assertNull("the account screen is started once", Shadows.shadowOf(home).getNextStartedActivity());
        } finally {
            // Runs even when an assertion fails, so later tests don't find t1 and t2 in the shared
            // offers.
            KinManager.getInstance().updateOffers(new java.util.ArrayList<Task2>(), false);
        }
    }

    @Test
    public void signedOutAnswerGivesNoList() {
        // Clearing the session prefs leaves no signed-in user before the fetch.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        assertNull(tasks());
    }
}

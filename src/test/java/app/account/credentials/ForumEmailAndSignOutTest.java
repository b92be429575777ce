/*
 * Robolectric tests, run with MelvodexApp as the application, for two forum account actions. One
 * changes the account's email from ManagePasswordAndEmailActivity; the other ends the forum
 * session through UserActionRequest. Both sign in to the stub forum first with ForumTestSupport.
 * After each test, the cached forum status and the saved forum entry are dropped from the
 * managers' caches.
 */
package app.account.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.forum.profile.ManagePasswordAndEmailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import account.request.UserActionRequest;
import app.core.ForumStatusManager;
import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** The forum account's email change (update_email) and signing out (logout_user). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class ForumEmailAndSignOutTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** The status this test cached and the forum sign-out saved are not left to other tests. */
    @After
    public void dropForumStatus() {
        // This cache is keyed by the test forum id, while the forum cache below is keyed by the
        // string 1704.
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        app.util.ForumManager.getInstance().forumCache.remove("1704");
    }

    @Test
    public void emailIsChangedFromTheScreen() throws Exception {
        // Signing in first gives the screen a logged-in forum to find through the forum id extra.
        final ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagePasswordAndEmailActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("mode", ManagePasswordAndEmailActivity.MODE_UPDATE_EMAIL);
        ActivityController<ManagePasswordAndEmailActivity> screen = Robolectric.buildActivity(ManagePasswordAndEmailActivity.class, intent).setup();
        final ManagePasswordAndEmailActivity activity = screen.get();
        // The button exists only once the screen has set itself up, so the test waits before
        // typing.
        ForumTestSupport.waitFor(() -> activity.findViewById(R.id.forum_update_email_btn) != null);
        ((EditText) activity.findViewById(R.id.forum_update_email_old_pwd_et)).setText("wrong-pass");
        ((EditText) activity.findViewById(R.id.forum_update_email_et)).setText("rider@trails.example");
        // A wrong current password must be refused, and the server's message shown as a toast.
        activity.findViewById(R.id.forum_update_email_btn).performClick();
        ForumTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The password is not correct.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.forum_update_email_old_pwd_et)).setText("ride-on-42");
        // With the right password the screen finishes itself, and the new email must then be on
        // the activity's ForumStatus.
        activity.findViewById(R.id.forum_update_email_btn).performClick();
        ForumTestSupport.waitFor(activity::isFinishing);
        assertEquals("rider@trails.example", activity.forumStatus.getRegisterEmail());
        // Takes the activity through the end of its lifecycle so it does not linger into later
        // tests.
        screen.pause().stop().destroy();
    }

    @Test
    public void signOutEndsTheForumSession() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // first takes the first value emitted by the logout Observable, which is called with
        // false.
        Boolean ok = ForumTestSupport.first(new UserActionRequest(RuntimeEnvironment.getApplication(), status).logout(false));
        assertTrue(ok);
        // Logging out must also clear the login state on the same ForumStatus object.
        assertFalse(status.isLogin());
    }
}

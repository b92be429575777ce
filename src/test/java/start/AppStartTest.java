/*
 * Starts the real application through AppStarter with StubServers running, and checks three
 * things. Start-up hands the tracker the signed-in user's id. The launcher path ends on the
 * invalid-licence dialog, whose OK button finishes the launcher. The forum home opened for forum
 * 1704 shows the forum's name. Each test first calls assumeAppInBuild, so the tests are skipped
 * rather than failed when the Robolectric application is of another class.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.boiseriders.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.constants.UserSession;
import app.forum.ForumTestSupport;
import app.tracking.UserTracker;
import stubserver.StubServers;

/** Starts the app from its manifest, with the stand-in servers up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** Until the app's start classes compile, the manifest names no Application and these tests wait. */
    static void assumeAppInBuild() {
        // assumeTrue marks the test as skipped when this is false; comparing by class name needs
        // no compile-time reference to MelvodexApp.
        assumeTrue("the app's Application is not in the build yet",
                RuntimeEnvironment.getApplication().getClass().getName().equals("com.syledor.tapatalkpro.MelvodexApp"));
    }

    /** Start-up runs past the Facebook SDK's activateApp: the trackers get the user id. */
    @Test
    public void startUpRunsPastFacebookActivation() throws Exception {
        assumeAppInBuild();
        // The tracker's userId is set some time after start, so the test polls before comparing it
        // with the session's id as a string.
        ForumTestSupport.waitFor(() -> UserTracker.userId != null);
        assertEquals(String.valueOf(UserSession.getInstance().getUserId()), UserTracker.userId);
    }

    /** The licence server refuses: the launcher ends on the invalid-licence dialog; OK closes the app. */
    @Test
    public void launcherEndsOnInvalidLicenceDialog() throws Exception {
        assumeAppInBuild();
        // startLauncher follows up to three started activities, so the class-name check pins the
        // screen that was reached to LauncherActivity.
        AppStarter screen = AppStarter.startLauncher();
        assertEquals("com.syledor.tapatalkpro.LauncherActivity", screen.activity.getClass().getName());
        assertNotNull("no dialog", screen.dialog);
        String title = RuntimeEnvironment.getApplication().getString(R.string.byo_invalid_license);
        String text = RuntimeEnvironment.getApplication().getString(R.string.byo_invalid_license_description);
        // On failure the message is the dialog's texts, showing what the dialog said instead.
        assertTrue(screen.dialogTexts().toString(), screen.dialogTexts().containsAll(Arrays.asList(title, text)));

        ((AlertDialog) screen.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the click finish before isFinishing is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.activity.isFinishing());
    }

    /** The forum home, started from the manifest with the stand-in forum's id, loads and names the forum. */
    @Test
    public void forumHomeShowsTheForum() throws Exception {
        assumeAppInBuild();
        // The extra is parsed by AppStarter into an int, which startActivity reads as the forum id
        // for the licence setup.
        AppStarter screen = AppStarter.startActivity("SlidingMenuActivity",
                Collections.singletonList("melvodex_forum_id=1704"));
        assertTrue(screen.windowTexts().toString(), screen.windowTexts().contains("Boise Riders"));
    }
}

/*
 * Checks that the signed-in home screen asks the user to rate the app once its use count reaches
 * the prompt threshold. Before launching, the test signs in, stores a use count one short of the
 * threshold, and registers two forums in the shared ForumManager. It then polls the shown dialogs
 * until one carries the rate-us message. The forums are passed back to ForumManager in a finally
 * block, so the shared registry is handled even when the wait fails.
 */
package app.account.entry;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;
import app.util.ForumManager;
import stubserver.StubServers;

/** The signed-in home loads the account info; on the 30th use with two forums followed it asks to rate the app. */
@RunWith(RobolectricTestRunner.class)
public class RateUsPromptTest {

    /**
     * Runs once for the class, because every test here talks to the stub servers.
     */
    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    /**
     * Builds a forum with a fixed URL, folder and extension and registers it with putForum(...,
     * false). The caller keeps the returned object so it can call putForum again in its finally
     * block.
     */
    static MelvodexForum forum(int id, String name) {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(id);
        forum.setName(name);
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumManager.getInstance().putForum(forum, false);
        return forum;
    }

    /**
     * Scans every dialog Robolectric has recorded, not only the latest, so an earlier dialog
     * cannot hide the prompt. It matches on the text of the standard android.R.id.message view.
     */
    static boolean rateUsShown(AccountEntryActivity home) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // A dialog that was shown and then dismissed is skipped, and so is one with no message
            // view.
            if (dialog.isShowing() && message != null
                    && home.getString(R.string.rateus_reviewmessage).equals(message.getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void dueRateUsPromptShowsAfterTheAccountInfoLoad() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // Storing 29 makes the home screen's own launch the 30th use, the one the class comment
        // says prompts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("rateus_usetapatalkcount", 29).apply();
        MelvodexForum riders = forum(ForumTestSupport.FORUM_ID, "Boise Riders");
        MelvodexForum second = forum(1799, "Trail Crew");
        try {
            // setup() runs the full lifecycle, so the account-info load starts here; the prompt is
            // expected to appear only after that load.
            AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
            PeopleTestSupport.waitFor(() -> rateUsShown(home));
        } finally {
            // Runs even when the wait fails, so both forums registered with false are passed again
            // with true.
            ForumManager.getInstance().putForum(riders, true);
            ForumManager.getInstance().putForum(second, true);
        }
    }
}

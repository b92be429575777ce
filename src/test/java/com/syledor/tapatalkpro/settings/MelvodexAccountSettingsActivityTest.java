/*
 * Signs in against the stub servers and opens the account settings screen. It fires the username
 * action, types a new name into the dialog that appears and confirms it. Success is judged by
 * UserSession's username, which changes only after the request answers, so the test polls with
 * waitFor. findEditText and waitFor are small helpers local to this class.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.constants.UserSession;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Renaming the app account from its settings screen (api/user/profile/update). */
@RunWith(RobolectricTestRunner.class)
public class MelvodexAccountSettingsActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void usernameIsChanged() throws Exception {
        assertTrue(PeopleTestSupport.signIn("gravelgal@mail.example", "gravel-2024"));

        MelvodexAccountSettingsActivity activity = Robolectric.buildActivity(MelvodexAccountSettingsActivity.class).setup().get();
        // This action is expected to show an AppCompat AlertDialog; the cast below fails if the
        // latest dialog is of another type.
        activity.onAccountAction(CardActionName.TTIDSettings_Username_ItemClickAction, "username", 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by walking its views rather than by an id.
        EditText name = findEditText(dialog.getWindow().getDecorView());
        name.setText("gravelrider");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "gravelrider".equals(UserSession.getInstance().getUsername()));
        assertEquals("gravelrider", UserSession.getInstance().getUsername());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls done and runs the main looper between checks so posted callbacks get to run. It throws
     * after about 15 seconds. The 20 ms sleep gives background threads time to answer.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

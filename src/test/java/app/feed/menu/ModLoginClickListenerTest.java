/*
 * enter signs the moderator account in and builds the moderator login dialog with a callback that
 * sets a one-element flag. It then types a password into the dialog's first EditText and presses
 * the positive button. Both tests poll with ForumTestSupport.waitFor, since the login answer
 * arrives asynchronously. The right password must set the flag; a wrong one must raise a toast
 * with the forum's message and leave the flag false.
 */
package app.feed.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvodex.base.forum.ForumStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.feed.helper.FeedHelper;
import app.forum.ForumTestSupport;
import app.forum.sectiontitle.ConfirmCallback;
import stubserver.StubServers;

/** The moderator password dialog logs in with login_mod, then the waiting action runs again. */
@RunWith(RobolectricTestRunner.class)
public class ModLoginClickListenerTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Depth-first search of the view tree that returns the first EditText in child order, or null
     * if there is none. The caller does not check for null, so a dialog without a field fails with
     * a NullPointerException.
     */
    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = field(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Types the password into the dialog and presses OK; the result tells whether the action ran. */
    private static boolean[] enter(String password) throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback report back, since the local array
        // reference itself stays effectively final.
        boolean[] confirmed = new boolean[1];
        AlertDialog dialog = (AlertDialog) FeedHelper.buildLoginModDialog(activity, forum, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }
        });
        // The dialog is shown first because an AlertDialog creates its buttons and content when
        // shown; getButton before that returns no usable button.
        dialog.show();
        field(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return confirmed;
    }

    @Test
    public void rightPasswordRunsTheWaitingAction() throws Exception {
        boolean[] confirmed = enter("mod-secret-1");
        // waitFor throws an AssertionError after 15 seconds, which is how a callback that never
        // runs fails this test.
        ForumTestSupport.waitFor(() -> confirmed[0]);
    }

    @Test
    public void wrongPasswordShowsTheForumsMessage() throws Exception {
        boolean[] confirmed = enter("guess");
        // The toast appears only once the login answer comes back, so the wait comes before
        // reading its text.
        ForumTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(confirmed[0]);
    }
}

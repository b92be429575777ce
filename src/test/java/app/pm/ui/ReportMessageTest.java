/*
 * Opens a private message in PMContentActivity and reports it through the fragment's menu. First
 * an empty reason, which must produce the empty-report toast, and then a reason of "Spam", which
 * must succeed. The last step runs ReportPmAction directly on a message id the user does not hold
 * and expects a failed ActionResult that carries the forum's message.
 */
package app.pm.ui;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.forum.ForumTestSupport;
import app.forum.conversation.MessageController;
import app.forum.conversation.ReportPmAction;
import app.thread.ui.ThreadScreenTest;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/** Reporting a PM from the message screen's menu; a report of a message the user lacks gets the forum's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ReportMessageTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void reportIsSentFromTheMessageScreen() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgid("501");
        pm.setInbox(true);
        // The screen finds its forum through the forum id extra and the message to load through
        // the PrivateMessage extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMContentActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("pm", pm);
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        View body = screen.findViewById(R.id.pm_body_view);
        // Waits until the body's collected texts start with the message's opening words, which
        // shows the message has loaded.
        waitFor(() -> ThreadScreenTest.texts(body, new ArrayList<>()).toString().startsWith("[Welcome to Boise Riders"));
        PrivateMessageFragment fragment = (PrivateMessageFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.pm_fragment_container);

        // The menu handler is called directly with a RoboMenuItem instead of opening the options
        // menu.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        AlertDialog dialog = fragment.alertDialog;
        // Confirming with the reason still empty must produce the report_message_empty toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.report_message_empty), ShadowToast.getTextOfLatestToast());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        // The toast is reset so the wait below only ends on a toast shown by this second report.
        ShadowToast.reset();
        ((EditText) ((android.view.ViewGroup) fragment.alertDialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("Spam");
        fragment.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.report_successful), ShadowToast.getTextOfLatestToast());

        // a message that is not the user's: the forum's refusal comes back as the result
        MessageController controller = new MessageController(screen, fragment.forumStatus);
        // The action runs outside the screen, on the fragment's forum status, with message id
        // "999" and the reason sent as bytes.
        MessageController.ActionResult refused = (MessageController.ActionResult) ForumTestSupport.first(
                Observable.create(new ReportPmAction(controller, "999", "Spam".getBytes()), Emitter.BackpressureMode.BUFFER));
        assertFalse(refused.success);
        // The refusal text is also used as the assertion message, so a failure shows it.
        assertTrue(refused.message, refused.message.length() > 0);
    }
}

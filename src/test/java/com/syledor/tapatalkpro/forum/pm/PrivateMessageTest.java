/*
 * Robolectric tests of private messages that drive the app's real screens against the stub forum
 * servers, then read the result back from a screen or by calling the forum directly. The servers
 * start once for the class, and signIn runs before each test, so every screen opens under rider's
 * session. compose builds the compose screen, row lays it out to read the attachment row, and
 * attachPhoto walks the upload that two tests share. Nothing here stops the servers or clears what
 * a test sent, so a sent message stays in the boxes for later tests unless a test deletes it.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.forum.ForumTestSupport;
import app.pm.ui.PrivateMessageFragment;
import app.thread.ui.ThreadScreenTest;
import stubserver.StubServers;

/** Sending a PM through the compose screen and reading one on the message screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    /**
     * The session from signIn; MessageTask and the raw get_box call in the forward test use it to
     * read rider's boxes.
     */
    private ForumStatus status;

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Before
    public void signIn() throws Exception {
        status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
    }

    /**
     * setup() takes the activity through create, start and resume, so its input fields and
     * attachment list exist before a test fills them.
     */
    private CreateMessageActivity compose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        ActivityController<CreateMessageActivity> c = Robolectric.buildActivity(CreateMessageActivity.class, intent);
        return c.setup().get();
    }

    @Test
    public void sentMessageReachesTheSentBox() throws Exception {
        final CreateMessageActivity screen = compose();
        screen.toInput.setText("gravelgal");
        screen.subjectInput.setText("Saturday ride");
        screen.contentInput.setText("Meet at the trailhead at 8.");
        screen.send();
        // send works in the background, and the screen finishing is the sign of success, since the
        // failing cases below expect it to stay open.
        ForumTestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.pm_sent), ShadowToast.getTextOfLatestToast());

        // Reads rider's sent box through MessageTask rather than a screen, so the test proves the
        // forum kept the message; run() is called on this thread and fills task.messages.
        MessageTask task = new MessageTask(status, screen, 0, 20);
        task.boxType = MessageTask.BoxType.SendBox;
        task.run();
        // Any match passes, because the box may also hold messages that other tests sent into the
        // same servers.
        boolean found = false;
        for (com.melvodex.base.cache.dao.entity.Message m : task.messages) {
            found |= "Saturday ride".equals(m.getTitle());
        }
        assertTrue(found);
    }

    /** The attachment row's cells as the user sees them, after a layout. */
    private static List<String> row(CreateMessageActivity screen) {
        // The decor view is measured and laid out at a fixed 1080x1920 so the RecyclerView binds
        // its cells; without a layout pass it has no child views and the row reads empty.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return ThreadScreenTest.texts(screen.findViewById(R.id.pm_attachment_list), new ArrayList<>());
    }

    /** The row's "+", the Attachment choice, a photo picked: waits for the forum's attachment id. */
    public static String attachPhoto(CreateMessageActivity screen) throws Exception {
        // A small real JPEG in the cache dir, so the picked Uri points at a file the app can read
        // and upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trail.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric's MimeTypeMap starts with no extensions, so jpg is mapped to let the app
        // find a type for trail.jpg; the stub forum turns an inline tag into a picture only when
        // the upload's type starts with image.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        RecyclerView list = screen.findViewById(R.id.pm_attachment_list);
        // Before any upload the row holds just the "+" cell, so child 0 clicked next is that cell.
        assertEquals("[+]", row(screen).toString());
        // The "+" opens a choice dialog whose first item is Attachment, which starts a picker for
        // a result that the shadow records instead of showing.
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answering that request with RESULT_OK and the file's Uri plays the part of the user
        // picking the photo.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The wait also ends on any toast, so a failed upload stops it at once and the row
        // assertion below shows the failure.
        ForumTestSupport.waitFor(() -> !screen.attachmentManager.ids.isEmpty() || ShadowToast.getLatestToast() != null);
        assertEquals("[trail.jpg, +]", row(screen).toString());
        return screen.attachmentManager.ids.get(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachedPhotoGoesWithTheMessage() throws Exception {
        CreateMessageActivity screen = compose();
        screen.toInput.setText("gravelgal");
        screen.subjectInput.setText("Trail photo");
        screen.contentInput.setText("From the top: ");
        // With the cursor at the end, the inline tag the attachment adds lands after this text, so
        // the recipient sees the text first and then the picture.
        screen.contentInput.setSelection(screen.contentInput.length());
        String id = attachPhoto(screen);
        // Sends through the toolbar's send item, the way a user does, rather than calling send().
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.pm_send));
        ForumTestSupport.waitFor(screen::isFinishing);

        // the recipient opens it: the forum answers the photo's inline tag as the picture it serves
        ForumStatus gravelgal = ForumTestSupport.signedIn("gravelgal", "gravel-2024", "3");
        // The recipient's own session is needed because the stub forum's get_box lists only the
        // signed-in user's boxes.
        String msgId = null;
        // The get_box answer is a map whose list holds one map per message; the subject arrives as
        // bytes and is decoded before the comparison. If several messages match, the last one
        // listed wins.
        for (Object o : (Object[]) ((HashMap<?, ?>) ForumTestSupport.call(gravelgal, "get_box", "inbox", 0, 19).getResponse()).get("list")) {
            if ("Trail photo".equals(new String((byte[]) ((HashMap<?, ?>) o).get("msg_subject")))) msgId = String.valueOf(((HashMap<?, ?>) o).get("msg_id"));
        }
        LinearLayout body = openMessage(msgId).findViewById(R.id.pm_body_view);
        // The body's text comes out as "From the top:" without the trailing space that was typed.
        assertEquals("[From the top:]", ThreadScreenTest.texts(body, new ArrayList<>()).toString());
        // The body's second child is the photo that the forum served as a picture for the inline
        // tag.
        assertTrue(body.getChildAt(1) instanceof ImageView);
        // Takes the message out of gravelgal's inbox so later reads of that box do not meet it.
        ForumTestSupport.call(gravelgal, "delete_message", msgId, "inbox");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewsDeleteTakesThePhotoOff() throws Exception {
        CreateMessageActivity screen = compose();
        // After attachPhoto the row reads [trail.jpg, +], so child 0 is the photo's cell, and the
        // first item of its dialog starts the preview for a result.
        attachPhoto(screen);
        ((RecyclerView) screen.findViewById(R.id.pm_attachment_list)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
        // The recorded preview request is run as its own activity; its delete button sets the
        // result that goes back to the compose screen.
        PreviewImageActivity previewScreen = Robolectric.buildActivity(PreviewImageActivity.class, preview.intent).setup().get();
        previewScreen.findViewById(R.id.preview_delete).performClick();
        // Hands the preview's result code and intent back as if it had closed, which is how the
        // compose screen learns of the delete.
        shadowOf(screen).receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());

        assertEquals("[+]", row(screen).toString());
        // The text was empty before the upload, so an empty body means no inline tag for the
        // removed photo is left in it.
        assertEquals("", screen.contentInput.getText().toString());
    }

    @Test
    public void emptyBodyIsNotSent() {
        CreateMessageActivity screen = compose();
        screen.toInput.setText("gravelgal");
        // Only the recipient is filled in. The toast is the app's own string, not the forum's
        // answer, and the screen stays open.
        screen.send();
        assertEquals(screen.getString(R.string.pm_empty_message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unknownRecipientShowsTheForumsMessage() throws Exception {
        final CreateMessageActivity screen = compose();
        screen.toInput.setText("nobody-here");
        screen.contentInput.setText("Hello?");
        screen.send();
        // The screen stays open when sending fails, so the wait is on the sending flag going false
        // rather than on finishing.
        ForumTestSupport.waitFor(() -> !screen.sending);
        // The toast carries the forum's own failure text, which the stub forum builds from the
        // unknown name.
        assertEquals("There is no user named nobody-here.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void inboxMessageIsShown() throws Exception {
        // Only an id and the inbox flag are set; the screen fetches the subject and body from the
        // forum.
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgid("501");
        pm.setInbox(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMContentActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("pm", pm);
        final PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        final View body = screen.findViewById(R.id.pm_body_view);
        // The body fills in after that fetch, so the wait is on its text before the subject is
        // checked.
        ForumTestSupport.waitFor(() -> ThreadScreenTest.texts(body, new ArrayList<>()).toString().startsWith("[Welcome to Boise Riders"));
        assertEquals("Welcome", ((TextView) screen.findViewById(R.id.pm_subject_view)).getText().toString());
    }

    /**
     * Opens the inbox message with this id and returns once its body shows any text, so callers
     * can read it or act on it.
     */
    private PMContentActivity openMessage(String msgId) throws Exception {
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgid(msgId);
        pm.setInbox(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMContentActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("pm", pm);
        final PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        final View body = screen.findViewById(R.id.pm_body_view);
        ForumTestSupport.waitFor(() -> !ThreadScreenTest.texts(body, new ArrayList<>()).isEmpty());
        return screen;
    }

    @Test
    public void forwardOffersTheQuoteAndMarkUnreadReachesTheForum() throws Exception {
        // In the stub forum, get_message clears the message's unread flag, so an unread state at
        // the end can only come from the mark-unread call.
        PMContentActivity screen = openMessage("501");
        PrivateMessageFragment fragment = (PrivateMessageFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.pm_fragment_container);

        // The options button opens the fragment's dialog, whose forward entry starts the compose
        // screen; that intent is then run as its own activity.
        screen.findViewById(R.id.pm_options).performClick();
        fragment.alertDialog.findViewById(R.id.pm_content_forward).performClick();
        Intent forward = shadowOf(screen).getNextStartedActivity();
        final CreateMessageActivity compose = Robolectric.buildActivity(CreateMessageActivity.class, forward).setup().get();
        assertEquals("Fwd: Welcome", compose.subjectInput.getText().toString());
        // The quoted original loads after the compose screen opens, so the wait is on its
        // container turning visible.
        ForumTestSupport.waitFor(() -> compose.quoteContainer.getVisibility() == View.VISIBLE);

        // When the forum accepts the mark, the message screen finishes and shows a toast.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.pm_menu_unread));
        ForumTestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.pm_marked_unread), ShadowToast.getTextOfLatestToast());
        HashMap<?, ?> box = (HashMap<?, ?>) ForumTestSupport.call(status, "get_box", "inbox", 0, 19).getResponse();
        boolean unread = false;
        for (Object o : (Object[]) box.get("list")) {
            HashMap<?, ?> m = (HashMap<?, ?>) o;
            // In the stub forum's box list, msg_state 1 means unread and 2 means read, so message
            // 501 must show state 1.
            unread |= "501".equals(String.valueOf(m.get("msg_id"))) && "1".equals(String.valueOf(m.get("msg_state")));
        }
        assertTrue(unread);
    }
}

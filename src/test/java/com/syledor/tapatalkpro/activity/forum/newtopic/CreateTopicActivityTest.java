/*
 * Drives CreateTopicActivity through Robolectric and checks every post by reading the thread back
 * from the forum with get_thread. The servers are started once per class, and a session is opened
 * before each test. Tests either open the composer with an intent built by open, or from a
 * ThreadFragment's menu. They fill its fields, call the static postTopic, then wait for
 * isFinishing, because posting completes off the main thread. Results for a calling screen are
 * replayed with receiveResult, since activities built separately are not linked. Topics 101 to 103
 * live on a forum shared by all tests, and tests that add a post delete it again in a finally
 * block with a moderator session.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static app.forum.ForumTestSupport.FORUM_ID;
import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.text;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.PostData;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.forum.ForumTestSupport;
import app.thread.ui.ThreadFragment;
import app.thread.ui.ThreadScreenTest;

import stubserver.StubServers;

/** New topic, reply and edit go through the compose screen to the stand-in forum and are read back. */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    /**
     * Session used by thread() for direct API calls; signIn replaces it before every test.
     */
    ForumStatus forum;

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class; every test here sends its requests to these servers.
        StubServers.start();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test so every screen opened afterwards finds a signed-in session for
        // FORUM_ID.
        forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
    }

    /**
     * Builds the composer's intent with the forum id, the modify type, the subforum under
     * "sytaria_id" and the topic id, which is null for a new topic. setup() runs create, start and
     * resume, so the view fields can be set directly afterwards.
     */
    private CreateTopicActivity open(int type, String subforum, String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class);
        intent.putExtra("melvodex_forum_id", FORUM_ID);
        intent.putExtra("modifytype", type);
        intent.putExtra("sytaria_id", subforum);
        intent.putExtra("topicid", topicId);
        return Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> thread(String topicId) throws Exception {
        // Fetches posts 0 through 49 of the topic. The success check makes a failed request fail
        // here, rather than later as a cast or null error.
        EngineResponse r = call(forum, "get_thread", topicId, 0, 49);
        assertTrue(r.isSuccess());
        return (HashMap<String, Object>) r.getResponse();
    }

    private static String lastPost(HashMap<String, Object> thread) {
        // Takes the last element of the "posts" array, so it must only be called on a thread known
        // to hold at least one post; an empty array throws ArrayIndexOutOfBoundsException.
        Object[] posts = (Object[]) thread.get("posts");
        return text(((HashMap<?, ?>) posts[posts.length - 1]).get("post_content"));
    }

    @Test
    public void newTopicIsPostedAndReadBack() throws Exception {
        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_NEW_TOPIC, "3", null);
        activity.titleEditText.setText("Saturday gravel loop");
        activity.contentEditText.setText("Rolling out from Hyde Park at 8.");
        // postTopic sends the request asynchronously, so the test polls until the screen finishes
        // instead of asserting right away.
        CreateTopicActivity.postTopic(activity);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The created topic's id comes back only in the result intent's "topicid" extra; without
        // it the test could not tell which thread to read.
        String topicId = shadowOf(activity).getResultIntent().getStringExtra("topicid");
        HashMap<String, Object> thread = thread(topicId);
        assertEquals("Saturday gravel loop", text(thread.get("topic_title")));
        assertEquals("Rolling out from Hyde Park at 8.", lastPost(thread));
    }

    @Test
    public void pollMadeFromTheComposerGoesOutWithTheTopic() throws Exception {
        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_NEW_TOPIC, "3", null);
        // The tap starts the poll screen for result; the test builds CreatePollActivity itself
        // from the captured intent, because Robolectric does not launch it.
        activity.pollView.performClick();
        Intent pollIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CreatePollActivity poll = Robolectric.buildActivity(CreatePollActivity.class, pollIntent).setup().get();
        poll.pollSubject.setText("Start time?");
        ((EditText) poll.optionsContainer.getChildAt(0).findViewById(R.id.poll_option_text)).setText("7am");
        ((EditText) poll.optionsContainer.getChildAt(1).findViewById(R.id.poll_option_text)).setText("9am");
        // Opens a list of poll lengths; position 3 is checked and confirmed. The later length
        // assertion, 3 * 86400 seconds, shows that this row means three days.
        poll.runPollForButton.performClick();
        AlertDialog lengths = (AlertDialog) ShadowDialog.getLatestDialog();
        lengths.getListView().performItemClick(null, 3, 3);
        lengths.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's click posted to the main looper, so the length is stored
        // before the poll screen's menu item is handled.
        ShadowLooper.idleMainLooper();
        // Selecting the item with id 0 is expected to set the poll screen's result intent, which
        // is then handed to the composer.
        poll.onOptionsItemSelected(new RoboMenuItem(0));
        shadowOf(activity).receiveResult(pollIntent, Activity.RESULT_OK, shadowOf(poll).getResultIntent());
        // The composer shows the poll subject in pollView once it has received the poll.
        assertEquals("Start time?", activity.pollView.getText().toString());

        activity.titleEditText.setText("Sunday ride");
        activity.contentEditText.setText("Vote below.");
        CreateTopicActivity.postTopic(activity);
        waitFor(activity::isFinishing);

        String topicId = shadowOf(activity).getResultIntent().getStringExtra("topicid");
        // get_thread returns the poll under "poll", with its title, its options array and its
        // length in seconds.
        HashMap<?, ?> sent = (HashMap<?, ?>) thread(topicId).get("poll");
        assertEquals("Start time?", text(sent.get("title")));
        assertEquals(2, ((Object[]) sent.get("options")).length);
        assertEquals(3 * 86400, sent.get("length"));

        // the poll opened from the thread takes votes for 3 days, and shows its results right after the vote
        ThreadFragment thread = ThreadScreenTest.open(ThreadScreenTest.forum(), topicId, null, 1);
        thread.onPollClick(thread.pollButton);
        ThreadPollActivity screen = Robolectric.buildActivity(ThreadPollActivity.class,
                shadowOf(thread.activity).getNextStartedActivity()).setup().visible().get();
        assertFalse(shown(screen).contains(activity.getString(R.string.poll_expired)));
        // Taps the row at adapter position 2 and votes. Afterwards one option should read 100%(1)
        // and the other 0%(0), which proves the results appear at once with the single vote
        // counted.
        screen.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(screen.toolbar.getMenu().performIdentifierAction(ThreadPollActivity.MENU_VOTE, 0));
        // The vote goes out asynchronously, so the test polls until the results are rendered.
        waitFor(() -> shown(screen).contains("100%(1)"));
        assertTrue(shown(screen).contains("0%(0)"));
    }

    /**
     * Lays the whole window out at a fixed 1080x1920, so RecyclerView and list children are
     * actually bound, then gathers their visible strings with ThreadScreenTest.texts.
     */
    private static List<String> shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return ThreadScreenTest.texts(root, new ArrayList<>());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largePhotoIsCompressedAndAccepted() throws Exception {
        // A 1600x1200 photo of noise: over 2 MB as PNG, which the forum refuses uncompressed.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same photo on every run, so the size check below stays stable.
        Random random = new Random(7);
        // ORing with 0xFF000000 forces full opacity. Random colours leave PNG almost nothing to
        // compress, which is what pushes the file past 2 MB.
        for (int y = 0; y < 1200; y++) for (int x = 0; x < 1600; x++) photo.setPixel(x, y, 0xFF000000 | random.nextInt());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ride.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Guards the premise: a file under 2 MB would pass without the composer ever compressing
        // it.
        assertTrue(file.length() > 2 * 1024 * 1024);
        // Makes the .png extension resolve to image/png in the test's MimeTypeMap.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");

        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_REPLY, "2", "102");
        // Row 0 of the attach options starts a picker for result; the test answers it with the
        // file's Uri.
        activity.showAttachOptions(activity.attachOptionsView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Also stops waiting when the error view shows, so a refused upload fails fast on the next
        // assertion instead of running out the wait.
        waitFor(() -> !activity.attachmentManager.ids.isEmpty() || activity.findViewById(R.id.compose_error).isShown());

        assertEquals(1, activity.attachmentManager.ids.size());
        // A successful upload leaves exactly one id, and puts its [attachment=id] tag into the
        // empty body.
        assertEquals("[attachment=" + activity.attachmentManager.ids.get(0) + "]", activity.contentEditText.getText().toString());
        // The progress dialog must be closed once the upload is done.
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePreviewsDeleteRemovesTheAttachment() throws Exception {
        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_REPLY, "2", "102");
        pickPhoto(activity, "table-rock.jpg");
        // shown() lays the screen out, so the attachment list renders the file name.
        assertTrue(shown(activity).contains("table-rock.jpg"));

        // the image's menu: Preview, then the preview's Delete
        activity.attachmentList.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Row 0 of the image's menu starts PreviewImageActivity for result; its delete button sets
        // the result that the composer then receives.
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        PreviewImageActivity screen = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
        screen.findViewById(R.id.preview_delete).performClick();
        shadowOf(activity).receiveResult(preview, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertFalse(shown(activity).contains("table-rock.jpg"));
        // Deleting the attachment also removes its tag from the body, which leaves it empty.
        assertEquals("", activity.contentEditText.getText().toString());
        // Waits until no removal is still in flight, so a pending request does not run on past the
        // end of the test.
        waitFor(() -> activity.removingAttachmentCount == 0);
    }

    @Test
    public void replyFromTheThreadShowsInIt() throws Exception {
        // topic 102: other tests count the posts of 101 on the shared forum; the thread's Reply item (38)
        ThreadFragment thread = ThreadScreenTest.open(ThreadScreenTest.forum(), "102", null, 1);
        thread.onOptionsItemSelected(new RoboMenuItem(38));
        // The captured request is kept, so the composer's result can later be replayed to the
        // thread with the same intent.
        ShadowActivity.IntentForResult started = shadowOf(thread.activity).getNextStartedActivityForResult();
        CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class, started.intent).setup().get();
        activity.contentEditText.setText("Rode it today, still dry.");
        CreateTopicActivity.postTopic(activity);
        waitFor(activity::isFinishing);
        // Checked on the forum first, so a failure in the thread screen cannot hide a failed post.
        assertEquals("Rode it today, still dry.", lastPost(thread("102")));

        // back in the thread: the message, then the new post at the end of the list
        shadowOf(thread.activity).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(thread.getString(R.string.replytopicsuccess), ShadowToast.getTextOfLatestToast());
        // Each try lays out, scrolls to the last item and lays out again, since a scroll only
        // takes effect on the next layout. The loop repeats until the reloaded list shows the
        // reply.
        waitFor(() -> {
            ThreadScreenTest.layOut(thread);
            thread.layoutManager.scrollToPosition(thread.adapter.getItemCount() - 1);
            ThreadScreenTest.layOut(thread);
            return ThreadScreenTest.texts(thread.recyclerView, new ArrayList<>()).contains("Rode it today, still dry.");
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoInsertedInlineShowsWhereItWasPutOnce() throws Exception {
        ThreadFragment thread = ThreadScreenTest.open(ThreadScreenTest.forum(), "103", null, 1);
        thread.onOptionsItemSelected(new RoboMenuItem(38));
        CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(thread.activity).getNextStartedActivityForResult().intent).setup().get();
        // append leaves the cursor at the end, so the photo's tag lands between this text and the
        // next.
        activity.contentEditText.append("Photo of the ridge: ");
        // the picked photo goes in inline at the cursor
        pickPhoto(activity, "ridge.jpg");
        activity.contentEditText.append(" and the descent.");
        CreateTopicActivity.postTopic(activity);
        waitFor(activity::isFinishing);
        // The "postid" extra identifies the new reply; it is used to open the thread at that post
        // and to delete it afterwards.
        String reply = shadowOf(activity).getResultIntent().getStringExtra("postid");
        try {
            ThreadFragment shown = ThreadScreenTest.open(ThreadScreenTest.forum(), "103", reply, 4);
            ThreadScreenTest.layOut(shown);
            PostData post = shown.postsById.get(reply);
            List<String> texts = ThreadScreenTest.texts(post.contentView, new ArrayList<>());
            // The raw tag must not appear as text: the photo replaces it.
            assertFalse(texts.toString(), texts.toString().contains("[attachment="));
            // text, the photo, text; and no attachment row under the post
            assertEquals(3, post.contentView.getChildCount());
            assertTrue(post.contentView.getChildAt(1) instanceof ImageView);
            assertNull(post.attachmentView);
        } finally {
            // A moderator session deletes the reply whether or not the assertions passed, so topic
            // 103 keeps the same posts for other tests.
            call(ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1"), "m_delete_post", reply, 2);
        }
    }

    /** Picks a small photo through the attach options; it goes in at the cursor. Answers its attachment id. */
    private static String pickPhoto(CreateTopicActivity activity, String name) throws Exception {
        // A tiny 40x30 JPEG keeps the upload quick.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        activity.showAttachOptions(activity.attachOptionsView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Returns the first id, which is this photo's id only when nothing was attached earlier on
        // the same screen. The layout afterwards gives attachmentList child views for later taps.
        waitFor(() -> !activity.attachmentManager.ids.isEmpty());
        shown(activity);
        return activity.attachmentManager.ids.get(0);
    }

    /** Taps the attachment's cell, then its menu's middle row (insert or remove inline); answers that row's text. */
    private static String tapInlineRow(CreateTopicActivity activity) {
        activity.attachmentList.getChildAt(0).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reads row 1's label before clicking it, because the label reflects the state before the
        // tap.
        String row = ((TextView) menu.getListView().getAdapter().getView(1, null, menu.getListView())).getText().toString();
        menu.getListView().performItemClick(null, 1, 1);
        return row;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachmentMenuTakesThePhotoOutOfTheTextAndPutsItBack() throws Exception {
        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_REPLY, "2", "102");
        // Right after picking, the body holds just the photo's tag.
        String tag = "[attachment=" + pickPhoto(activity, "creek.jpg") + "]";
        assertEquals(tag, activity.contentEditText.getText().toString());
        // The first tap offers removal and empties the body; the second offers insertion and puts
        // back the identical tag.
        assertEquals(activity.getString(R.string.remove_inline), tapInlineRow(activity));
        assertEquals("", activity.contentEditText.getText().toString());
        assertEquals(activity.getString(R.string.insert_inline), tapInlineRow(activity));
        assertEquals(tag, activity.contentEditText.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAddedWhileEditingShowsUnderThePost() throws Exception {
        // Creates a post of its own in topic 103 with reply_post, subject and body sent as bytes.
        // Editing it never changes posts that other tests count.
        String mine = text(((HashMap<?, ?>) call(forum, "reply_post", "4", "103", "Re".getBytes(),
                "Dusty at the top.".getBytes()).getResponse()).get("post_id"));
        try {
            // the post's Moderate item -> Edit
            ThreadFragment thread = ThreadScreenTest.open(ThreadScreenTest.forum(), "103", mine, 4);
            // Selecting the post starts the action mode whose menu holds item 1044.
            thread.togglePostSelection(thread.postsById.get(mine));
            thread.actionModeCallback.onActionItemClicked(thread.actionMode, thread.actionMode.getMenu().findItem(1044));
            // This dialog is the platform android.app.AlertDialog, unlike the appcompat dialogs
            // above, and the cast has to match.
            ListView actions = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Finds Edit by its text rather than its position, so the match does not depend on how
            // many actions this account is offered.
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                if (thread.getString(R.string.QuickAction_Edit).equals(actions.getAdapter().getItem(i))) actions.performItemClick(null, i, i);
            }
            // The intent is read only after the fragment has recorded the post being edited.
            waitFor(() -> thread.editingPostId != null);
            CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class,
                    shadowOf(thread.activity).getNextStartedActivityForResult().intent).setup().get();
            // the photo goes under the post, not in its text
            pickPhoto(activity, "summit.jpg");
            // Removes the tag from the body, so the photo stays only as an attachment of the
            // edited post.
            tapInlineRow(activity);
            CreateTopicActivity.postTopic(activity);
            waitFor(activity::isFinishing);

            ThreadFragment shown = ThreadScreenTest.open(ThreadScreenTest.forum(), "103", mine, 4);
            ThreadScreenTest.layOut(shown);
            PostData post = shown.postsById.get(mine);
            // The text is unchanged, and the photo shows in the post's attachment view.
            assertEquals("[Dusty at the top.]", ThreadScreenTest.texts(post.contentView, new ArrayList<>()).toString());
            assertTrue(post.attachmentView.getChildAt(0) instanceof ImageView);
        } finally {
            call(ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1"), "m_delete_post", mine, 2);
        }
    }

    @Test
    public void replyOffersMembersForATypedMention() throws Exception {
        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_REPLY, "2", "102");
        // Typing a partial @name into the empty body triggers a member lookup, and the popup opens
        // asynchronously.
        activity.contentEditText.getText().insert(0, "Ask @grav");
        waitFor(() -> activity.mentions.mentionPopup.isShowing());
        activity.mentions.mentionPopup.performItemClick(0);
        // Picking the first suggestion completes the partial name and adds a trailing space.
        assertEquals("Ask @gravelgal ", activity.contentEditText.getText().toString());
    }

    @Test
    public void emptyTitleIsRefusedWithTheCodesMessage() {
        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_NEW_TOPIC, "3", null);
        activity.contentEditText.setText("No title here.");
        // The empty title is refused before any request is sent, so no wait is needed: the toast
        // is there at once and the screen stays open.
        CreateTopicActivity.postTopic(activity);

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.compose_title_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forumRefusalIsShown() throws Exception {
        // Topic 999 does not exist: the forum's own message is shown and the screen stays open.
        CreateTopicActivity activity = open(CreateTopicActivity.TYPE_REPLY, "2", "999");
        activity.contentEditText.setText("Hello?");
        CreateTopicActivity.postTopic(activity);
        // posting drops back to false when the failed request returns; only then are the screen
        // and toast checked.
        waitFor(() -> !activity.posting);

        assertFalse(activity.isFinishing());
        // Only checks that some message was shown, not its wording.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}

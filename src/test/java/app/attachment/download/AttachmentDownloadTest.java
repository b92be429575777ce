/*
 * Checks tapping a post attachment in a thread: a file that exists is downloaded, saved and then
 * opened, and a file the forum does not have is reported as a failed download. The first test adds
 * a file to the stub forum's data and attaches it to a new reply on topic 104. It opens the thread
 * and taps the attachment row twice: once to download, once to open. Finally it deletes the reply
 * as a moderator, so the shared data goes back to its earlier state. The second test builds a
 * single attachment row with a URL that has no file behind it.
 */
package app.attachment.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import app.constants.UserSession;
import app.forum.data.AttachmentHelper;
import app.core.ColorUtils;
import app.core.ForumStatusManager;
import app.forum.ForumTestSupport;
import app.thread.ui.ThreadFragment;
import app.util.ForumManager;
import stubserver.ForumData;
import stubserver.StubServers;

/** A file attached to a post is downloaded from the forum by a tap on it in the thread, then opened. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Signs in with a password stored on the account and registers the forum. It then drops any
     * cached ForumStatus, so getLoginForumStatus must build a new one that is signed in.
     */
    private static ForumStatus forum() throws Exception {
        UserSession.getInstance().refresh();
        ForumStatus signedIn = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        signedIn.melvodexForum.forumAccount.setPassword("ride-on-42");
        ForumManager.instance.putForum(signedIn.melvodexForum, false);
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        return ForumTestSupport.first(ForumStatusManager.getInstance()
                .getLoginForumStatus(RuntimeEnvironment.getApplication(), signedIn.melvodexForum));
    }

    /**
     * Reads the text line of the posted notification. String.valueOf turns a missing text into the
     * string "null", so a missing text fails the assertEquals checks instead of throwing.
     */
    private static String notificationText(int id) {
        Context app = RuntimeEnvironment.getApplication();
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void tapDownloadsTheFileThenOpensIt() throws Exception {
        ForumStatus forum = forum();
        // a file rider has uploaded, attached to a reply of topic 104
        ForumData data = StubServers.data();
        ForumData.Attachment file = new ForumData.Attachment();
        // newId gives the file an id, and the same id is used as the key in attachments and in
        // reply_post's attachment list.
        file.id = data.newId();
        file.name = "loop.gpx";
        file.contentType = "application/gpx+xml";
        file.ownerId = "2";
        file.data = "<gpx>hulls gulch loop</gpx>".getBytes();
        data.attachments.put(file.id, file);
        // The reply's attachment argument lists the file's id; the new post id is read from the
        // response, and the thread is opened at that post.
        String post = ForumTestSupport.text(((HashMap) ForumTestSupport.call(forum, "reply_post", "5", "104", "Re".getBytes(),
                "The loop.".getBytes(), new Object[]{file.id}).getResponse()).get("post_id"));

        Topic topic = new Topic();
        topic.setId("104");
        topic.setPostId(post);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ColorUtils.openTopic(from, topic, forum, "test", "test", 4);
        // The thread screen is built from the intent that openTopic started, so it receives the
        // topic and forum extras.
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ThreadFragment fragment = (ThreadFragment) screen.threadFragment;
        // The row can be clicked only once the post's attachment view exists and is attached to a
        // window, so all three conditions are polled.
        ForumTestSupport.waitFor(() -> fragment.postsById.get(post) != null && fragment.postsById.get(post).attachmentView != null
                && fragment.postsById.get(post).attachmentView.isAttachedToWindow());
        PostData withFile = fragment.postsById.get(post);
        AttachmentViewImp row = (AttachmentViewImp) withFile.attachmentView.getChildAt(0);
        DownloadAttachmentPresenter presenter = (DownloadAttachmentPresenter) row.presenter;
        assertEquals("loop.gpx", String.valueOf(row.attachmentNameView.getText()));

        row.performClick();
        // saved and not busy together mean the download has both finished and written the file.
        ForumTestSupport.waitFor(() -> presenter.saved && !presenter.busy);
        assertEquals("<gpx>hulls gulch loop</gpx>", new String(Files.readAllBytes(new File(presenter.localPath).toPath())));
        Context app = RuntimeEnvironment.getApplication();
        // The file holds 27 bytes: 5 for "<gpx>", 16 for the text between the tags, and 6 for
        // "</gpx>". The size line is expected to read "27 bytes".
        assertEquals(app.getString(com.boiseriders.R.string.saved_size, "27 bytes"), String.valueOf(row.attachmentSizeView.getText()));
        assertEquals(app.getString(com.boiseriders.R.string.download_successful), notificationText(presenter.getNotificationId()));

        // the saved file opens in a viewer
        row.performClick();
        Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed over as a content URI from the app's file provider, not as a file
        // path.
        assertTrue(open.getData().toString().startsWith("content://com.boiseriders.fileProvider/"));

        // puts the shared data back: the moderator deletes the reply for good
        ForumTestSupport.call(ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1"), "m_delete_post", post, 2);
    }

    @Test
    public void fileTheForumNoLongerHasIsReportedAsFailed() throws Exception {
        // Uses the same signed-in forum, but the row is built on its own without a thread, since
        // only the download outcome matters here.
        ForumStatus forum = forum();
        Attachment gone = new Attachment();
        gone.setFileName("removed.pdf");
        gone.setContent_type("pdf");
        gone.setUrl("http://forum.boiseriders.example/attachment/no-such-file");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentViewImp row = (AttachmentViewImp) AttachmentHelper.createAttachmentView(screen, forum, gone, null);
        // The row is set as the content view so it is attached to the screen before it is clicked.
        screen.setContentView(row);
        DownloadAttachmentPresenter presenter = (DownloadAttachmentPresenter) row.presenter;
        row.performClick();
        ForumTestSupport.waitFor(() -> !presenter.busy);
        assertEquals(screen.getString(com.boiseriders.R.string.download_failed), notificationText(presenter.getNotificationId()));
        // A failed download must leave saved false and no partial file at the local path.
        assertTrue(!presenter.saved && !new File(presenter.localPath).exists());
    }
}

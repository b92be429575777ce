/*
 * Writes a small file into the app cache directory and uploads it with UploadManager.uploadRaw
 * through an AttachmentUploadFeature, then removes the returned attachment twice with
 * RemoveAttachmentRequest. The stub servers are started once for the class before any test runs.
 * Callbacks hand their results to the test thread through small arrays, which
 * ForumTestSupport.waitFor polls. The first removal must succeed and the second must fail, so
 * removing an attachment is expected to work only once.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tools.uploadservice.UploadManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.feed.RemoveAttachmentRequest;
import app.forum.ForumTestSupport;
import app.forum.data.UploadInfo;
import stubserver.StubServers;

/** A file goes to the forum with upload_attach, comes back as an attachment id, and can be removed once. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void uploadThenRemove() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        File file = new File(context.getCacheDir(), "route.gpx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("<gpx>hulls gulch</gpx>".getBytes());
        }
        UploadInfo info = new UploadInfo();
        info.forumId = "2";
        info.fileName = "route.gpx";
        // Slot 0 holds the attachment id, slot 1 the group id and slot 2 the failure text; an
        // array is used because the anonymous callback can only capture effectively final locals.
        final String[] result = new String[3];
        new UploadManager(context, forum).uploadRaw(new AttachmentUploadFeature(context, forum, info), Uri.fromFile(file),
                new UploadManager.PairCallback() {
                    @Override
                    public void onResult(String attachmentId, String groupId) {
                        result[0] = attachmentId;
                        result[1] = groupId;
                    }

                    @Override
                    public void onFail(UploadManager.FailType type, String errMsg) {
                        result[2] = "failed: " + errMsg;
                    }
                });
        // The wait ends on either outcome, so a failed upload stops the wait as well as a
        // successful one.
        ForumTestSupport.waitFor(() -> result[0] != null || result[2] != null);
        // The failure text is passed as the assertion message, so a failed upload reports the
        // error it received.
        assertNotNull(result[2], result[0]);

        final Object[] removed = new Object[2];
        // The cast fixes the lambda's target type to RemoveAttachmentRequest.Callback; only the
        // success flag is kept. The constructor is the only call made on the request.
        new RemoveAttachmentRequest(result[0], "2", result[1], "", context, forum, (RemoveAttachmentRequest.Callback) (ok, msg) -> removed[0] = ok);
        ForumTestSupport.waitFor(() -> removed[0] != null);
        assertTrue((Boolean) removed[0]);
        // The same ids are sent again, and the result goes into slot 1 so the first outcome stays
        // intact.
        new RemoveAttachmentRequest(result[0], "2", result[1], "", context, forum, (RemoveAttachmentRequest.Callback) (ok, msg) -> removed[1] = ok);
        ForumTestSupport.waitFor(() -> removed[1] != null);
        assertFalse("a removed attachment is gone", (Boolean) removed[1]);
    }
}

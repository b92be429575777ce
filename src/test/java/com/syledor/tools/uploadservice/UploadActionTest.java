/*
 * Runs UploadAction against the stub forum server and reads what it reports through
 * UploadResultCallback. The upload helper wraps a single call in an rx Observable, hands the
 * emitter to the callback and waits for the emitted result. An UploadException thrown by upload
 * goes to the emitter as an error instead. The tests cover a type-4 upload to a signed-in forum, a
 * type-1 upload of a file that does not exist, and a type-4 upload with no forum, which throws.
 */
package com.syledor.tools.uploadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.forum.ForumTestSupport;
import app.forum.data.UploadInfo;
import app.upload.ImageUploader;
import app.upload.UploadResultCallback;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/** UploadAction sends a file to the forum's upload_attach and reports through UploadResultCallback. */
@RunWith(RobolectricTestRunner.class)
public class UploadActionTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** Runs one upload of the given type and returns the result the callback emitted. */
    private static ImageUploader.UploadResult upload(final Context context, final ForumStatus forum, final int type,
                                                     final Object source) throws Exception {
        // A one-element array lets the lambda store the result, which the test thread reads once
        // waitFor returns.
        final ImageUploader.UploadResult[] out = new ImageUploader.UploadResult[1];
        final UploadInfo info = new UploadInfo();
        // Forum id "2" matches the forum that the first test signs in to.
        info.forumId = "2";
        info.attachmentName = "route.gpx";
        Observable.create((Emitter<ImageUploader.UploadResult> emitter) -> {
            try {
                // The callback gets a fresh UploadResult plus the emitter, so what UploadAction
                // reports arrives as the emitted value.
                new UploadAction(context, forum, new UploadResultCallback(null, new ImageUploader.UploadResult(), emitter))
                        .upload(type, info, source, 0);
            } catch (UploadAction.UploadException e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.BUFFER).subscribe(r -> out[0] = r);
        ForumTestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void attachmentIsUploadedToTheForum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        File file = new File(context.getCacheDir(), "route.gpx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("<gpx>table rock</gpx>".getBytes());
        }
        ImageUploader.UploadResult result = upload(context, forum, 4, file);
        // The result's name is passed as the failure message, so a failed upload shows what it
        // reported.
        assertTrue(result.name, result.isReady);
        // The forum's attachment id comes back as the upload's url.
        assertNotNull(result.filePath);
        assertFalse(result.filePath.isEmpty());
    }

    @Test
    public void missingFileReportsTheFailMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With type 1 and a null forum, nothing is thrown; the missing file comes back through the
        // callback as a result that is not ready and is named with the fail string.
        ImageUploader.UploadResult result = upload(context, null, 1, new File(context.getCacheDir(), "nothing-here.jpg"));
        assertFalse(result.isReady);
        assertEquals(context.getString(R.string.NewPostAdapter_upload_fail), result.name);
    }

    @Test(expected = UploadAction.UploadException.class)
    public void forumUploadNeedsAForum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UploadAction action = new UploadAction(context, null, new UploadResultCallback(null, new ImageUploader.UploadResult(), null));
        // Type 4 with a null forum must throw UploadException straight from upload, which the
        // expected attribute checks.
        action.upload(4, new UploadInfo(), new byte[]{1, 2, 3}, 0);
    }
}

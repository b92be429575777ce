/*
 * Builds a cold Observable that, on each subscription, runs on the io scheduler. It reads the
 * saved avatar URL, downloads the image into a cache file and uploads that file with
 * UploadManager.uploadRaw. Every path ends with exactly one Boolean and onCompleted: false for no
 * avatar, a failed download or a failed upload, and true when the upload callback reports a
 * result. Nothing is emitted as an error, so subscribers only need onNext.
 */
package app.feed;

import android.content.Context;
import android.net.Uri;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tools.uploadservice.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.constants.UserSession;
import app.forum.data.UploadInfo;
import app.upload.AvatarUploadFeature;
import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Puts the Melvodex ID's avatar on the user's forum profile: the avatar is downloaded and sent
 * through the forum's avatar upload. Emits whether it worked; an ID without an avatar gives false.
 */
public class AvatarUploadHelper {
    public final Context context;

    public AvatarUploadHelper(Context context) {
        this.context = context;
    }

    public Observable<Boolean> uploadAvatar(final ForumStatus forumStatus) {
        return Observable.create((Emitter<Boolean> emitter) -> {
            // An unset preference reads as an empty string, the same as a stored empty value, and
            // leads straight to false.
            String avatarUrl = UserSession.getInstance().preferences.getString(UserSession.KEY_AVATAR, "");
            if (avatarUrl.isEmpty()) {
                emitter.onNext(false);
                emitter.onCompleted();
                return;
            }
            // The file name is fixed, so each run overwrites the previous download in the cache
            // directory.
            File file = new File(context.getCacheDir(), "tid_avatar.jpg");
            // try-with-resources closes both streams even when reading fails. Any exception,
            // including a malformed URL, becomes false.
            try (InputStream in = new URL(avatarUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream. The loop also stops on 0, which a
                // blocking stream returns only for an empty buffer.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                emitter.onNext(false);
                emitter.onCompleted();
                return;
            }
            UploadInfo info = new UploadInfo();
            // Only the file name is set on UploadInfo; the content itself travels as the file's
            // Uri.
            info.fileName = file.getName();
            new UploadManager(context, forumStatus).uploadRaw(new AvatarUploadFeature(context, forumStatus, info),
                    Uri.fromFile(file), new UploadManager.PairCallback() {
                        @Override
                        public void onResult(String result, String secondResult) {
                            // The server's result strings are ignored, so any result counts as
                            // success.
                            emitter.onNext(true);
                            emitter.onCompleted();
                        }

                        @Override
                        public void onFail(UploadManager.FailType type, String errMsg) {
                            // The failure type and message are dropped, so callers learn only
                            // false.
                            emitter.onNext(false);
                            emitter.onCompleted();
                        }
                    });
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }
}

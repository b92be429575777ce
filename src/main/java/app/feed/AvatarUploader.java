/*
 * Only defines the callback shape: the success flag and the raw server answer arrive together in
 * one call.
 */
package app.feed;

/**
 * Avatar upload: its callback receives whether the upload succeeded and the server's answer.
 */
public class AvatarUploader {

    public interface UploadCallback {
        void onResult(boolean success, Object data);
    }
}

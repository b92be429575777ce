/*
 * Upload callback that ignores the success flag and passes the data to ResultNotifier.notifyResult
 * for parsing and delivery.
 */
package app.feed;

public class ResultForwarder implements AvatarUploader.UploadCallback {
    public final ResultNotifier owner;

    public ResultForwarder(ResultNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success, Object data) {
        ResultNotifier.notifyResult(this.owner, data);
    }
}

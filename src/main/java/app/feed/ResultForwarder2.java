/*
 * Forwards an upload result's data to ResultNotifier.notifyResult. The boolean flag is dropped, so
 * only parsing decides what the callback sees.
 */
package app.feed;

public class ResultForwarder2 implements AvatarUploader.UploadCallback {
    public final ResultNotifier owner;

    public ResultForwarder2(ResultNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean flag, Object data) {
        ResultNotifier.notifyResult(owner, data);
    }
}

/*
 * Bridges an avatar upload callback to ResultDispatcher. The success flag is ignored, and only the
 * result object is parsed and delivered.
 */
package app.feed;

public class DispatchingCallback implements AvatarUploader.UploadCallback {

    public final ResultDispatcher dispatcher;

    public DispatchingCallback(ResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(boolean success, Object object) {
        ResultDispatcher.deliverResult(dispatcher, object);
    }


}

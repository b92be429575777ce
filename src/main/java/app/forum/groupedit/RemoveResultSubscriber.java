/*
 * Handles the reply to a group-removal request. The progress dialog is dismissed on completion or
 * error. A successful ApiResponse is read under "remove" to tell the listener whether removal
 * succeeded, whether it is pending, or what error came back. The listener is typed as the
 * ImageUploader marker but is cast to ManageGroupActivity.RemoveGroupHandler.RemoveResultCallback
 * at each report.
 */
package app.forum.groupedit;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

import app.core.JsonFieldReader;
import app.core.ProgressDialogHelper;
import app.network.request.ApiResponse;

import rx.Subscriber;

public class RemoveResultSubscriber extends Subscriber {

    public final ProgressDialogHelper dialog;
    public final ImageUploader.UpdateCallbackMarker listener;

    public RemoveResultSubscriber(ImageUploader uploader, ProgressDialogHelper dialog, ImageUploader.UpdateCallbackMarker listener) {
        super();
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
        dialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dialog.dismiss();
    }

    @Override
    public void onNext(Object object) {

        ApiResponse response = (ApiResponse)object;

        // Nothing is reported when the response is null or unsuccessful, or when the listener is
        // null.
        if(response != null && response.success && listener != null){

            JsonFieldReader reader = new JsonFieldReader(response.data.optJSONObject(JSON_KEY_REMOVE));

            // Outcomes: result true with status "pending" gives (true, true, ""), result true with
            // any other status gives (true, false, ""), and otherwise (false, false, error text or
            // "").
            if(reader.getBoolean(JSON_RESULT, JsonFieldReader.DEFAULT_BOOLEAN)){
                if(STATUS_PENDING.equals(reader.getString(JSON_STATUS,""))){
                    ((ManageGroupActivity.RemoveGroupHandler.RemoveResultCallback)listener).onRemoveResult(true,true,"");

                }else {
                    ((ManageGroupActivity.RemoveGroupHandler.RemoveResultCallback)listener).onRemoveResult(true, false, "");
                }
            }else{

                ((ManageGroupActivity.RemoveGroupHandler.RemoveResultCallback)listener).onRemoveResult(false, false,reader.getString(JSON_ERROR,""));
            }
        }
    }

    private static final String JSON_ERROR = "error";


    private static final String JSON_RESULT = "result";

    private static final String JSON_KEY_REMOVE = "remove";


    private static final String JSON_STATUS = "status";

    private static final String STATUS_PENDING = "pending";

}

/*
 * Sends edits of an existing forum to the server. uploadImage pushes a logo or cover picture
 * through app.upload.ImageUploader. updateField checks length limits and sends one text field
 * through ForumDescriptionRequest. Both build an Rx chain that runs on the io scheduler, delivers
 * on the main thread, shows a cancelable progress dialog on subscribe and is bound to the activity
 * lifecycle. Results go to a ResultListener as a success flag plus either the new value or an
 * error message. ImageField and FieldUpdate map a type code to the request field and response
 * keys.
 */
package app.forum.groupedit;

import android.net.Uri;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import app.base.BaseActivity;
import app.core.JsonFieldReader;
import app.core.ProgressDialogHelper;
import app.core.ToastUtils;
import app.endless.Analytics;
import app.feed.forum.ForumDescriptionRequest;
import app.network.request.ApiResponse;
import app.upload.ImageUploader.UploadOptions;
import app.upload.ImageUploader.UploadResult;
import app.upload.UploadParams;
import app.upload.UploadParamsBuilder;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ImageUploader {

    public static final String PARAM_KEY_FORUM_ID = "fid";
    public static final String PARAM_KEY_UPDATE_TYPE = "type";

    /**
     * Endpoint given to UploadParams for every image update.
     */
    private static final String API_URL_PATH = "https://api.forumhost.example/api/forum/update";


    public static final int IMG_TYPE_AVATAR = 0;
    public static final int IMG_TYPE_COVER_PHOTO = 1;

    public static class ImageField{

        /**
         * Unknown type codes fall back to the avatar field. For example, forType(7) uploads as
         * "forum_logo", the same as type 0.
         */
        public static ImageField forType(int type) {
            if(type == IMG_TYPE_AVATAR)
                return new ImageField(IMG_TYPE_AVATAR,"forum_logo","forum_logo_s3_result,s3_src_90");
            if(type == IMG_TYPE_COVER_PHOTO)
                return new ImageField(IMG_TYPE_COVER_PHOTO,"header_photo","forum_cover_s3_result,s3_src_cover");
            return new ImageField(IMG_TYPE_AVATAR, "forum_logo", "forum_logo_s3_result,s3_src_90");
        }

        public String fieldName;
        /**
         * Passed unchanged as the last UploadParams argument.
         */
        public String s3Source;
        public ImageField(int type, String fieldName, String s3Source) {
            this.fieldName = fieldName;
            this.s3Source = s3Source;
        }
    }

    public BaseActivity activity;
    public ForumStatus forumStatus;

    public interface ResultListener {
        void onResult(boolean success, String message);
    }

    public ImageUploader(BaseActivity activity, ForumStatus forumStatus){
        this.activity = activity;
        this.forumStatus = forumStatus;
    }



    /**
     * Field codes shared by updateField and FieldUpdate.forField. The color code (2) and
     * welcome-message code (5) are declared further down.
     */
    public static final int FIELD_GROUP_NAME = 3;
    public static final int FIELD_GROUP_DESCRIPTION = 4;

    public void uploadImage(Uri imageUri, ImageField imageField, ResultListener listener){

        final UploadOptions uploadOptions = new UploadOptions();
        uploadOptions.forumStatus = this.forumStatus;
        uploadOptions.compress = true;
        // 3 * 1024 * 1024 = 3,145,728 bytes, handed to the uploader as maxSize with compression
        // on.
        uploadOptions.maxSize = 3 * 1024 * 1024;

        app.upload.ImageUploader uploader = new app.upload.ImageUploader(activity, uploadOptions);

        final ProgressDialogHelper progress = new ProgressDialogHelper(activity, R.string.uploading);

        HashMap<String, String> apiParams = UploadParamsBuilder.buildCommonParams(activity);
        apiParams.put(PARAM_KEY_UPDATE_TYPE, "image");
        // The forum id is turned into a string by concatenating it with an empty string.
        apiParams.put(PARAM_KEY_FORUM_ID, "" + this.forumStatus.getId());

        HashMap<String, String> fileParams = new HashMap<>();

        UploadParams params = new UploadParams(API_URL_PATH, fileParams, apiParams, imageField.fieldName, Analytics.getDisplayName(activity,imageUri), false, imageField.s3Source);

        Subscriber subscriber = new Subscriber<UploadResult>() {
            @Override
            public void onCompleted() {
                progress.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progress.dismiss();
            }

            // Only results flagged isImage reach the listener. isReady reports success with the
            // local path; otherwise it reports failure with the result's name. Non-image results
            // and a null listener are dropped, and onError only closes the dialog.
            @Override
            public void onNext(UploadResult s3Image) {
                if(s3Image.isImage && listener != null){
                    if(s3Image.isReady) {
                        listener.onResult(true, s3Image.localPath);
                    }else {
                        listener.onResult(false,s3Image.name);
                    }
                }
            }
        };

        // doOnSubscribe sits below subscribeOn, so the dialog is shown on the thread that calls
        // subscribe, before the upload starts on io.
        uploader.prepareUpload(params,imageUri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progress.showCancelable();
                    }
                })
                .compose(activity.<UploadResult>bindToLifecycle())
                .subscribe(subscriber);
    }


    /**
     * Limits checked: a name must be 3 to 25 characters, a description at most 140 and a welcome
     * message at most 2048. Color is not checked. A failing value shows a toast and returns before
     * any dialog or request, so the listener is never called. For example, a 2-character name is
     * rejected and a 25-character one passes.
     */
    public void updateField(final FieldUpdate fieldUpdate, final ResultListener listener) {

        if(fieldUpdate.type == FIELD_GROUP_NAME){
            if(fieldUpdate.valueLength > 25 || fieldUpdate.valueLength < 3){
                ToastUtils.showShort(activity, activity.getString(R.string.edit_name_tips));
                return;
            }
        }else if (fieldUpdate.type == FIELD_GROUP_DESCRIPTION) {
            if (fieldUpdate.valueLength > 140) {
                ToastUtils.showShort(activity, activity.getString(R.string.edit_description_tips));
                return;
            }
        } else if (fieldUpdate.type == FIELD_WELCOME_MESSAGE) {
            if (fieldUpdate.valueLength > 2048) {
                ToastUtils.showShort(activity, activity.getString(R.string.welcome_msg_tips));
                return;
            }
        }

        final ProgressDialogHelper progress = new ProgressDialogHelper(activity, R.string.tapatalkid_progressbar);

        ForumDescriptionRequest request = new ForumDescriptionRequest(activity);

        Observable<ApiResponse> callback;
        if(FIELD_GROUP_NAME == fieldUpdate.type){
            callback = request.updateForum(forumStatus.getForumId(),"name", fieldUpdate.value);
        } else if (FIELD_GROUP_DESCRIPTION == fieldUpdate.type) {
            callback = request.updateForum(forumStatus.getForumId(),"description", fieldUpdate.value);
        } else if (FIELD_GROUP_COLOR == fieldUpdate.type) {
            callback = request.updateForum(forumStatus.getForumId(),"color", fieldUpdate.value);
        } else if (FIELD_WELCOME_MESSAGE == fieldUpdate.type) {
            callback = request.updateForum(forumStatus.getForumId(),"welcome_message", fieldUpdate.value);
        }else{
            // Any other type gets Observable.empty(), which completes at once. The dialog then
            // opens and closes without calling the listener.
            callback = Observable.empty();
        }

        Subscriber subscriber = new Subscriber<ApiResponse>() {
            @Override
            public void onCompleted() {
                progress.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progress.dismiss();
            }

            @Override
            public void onNext(ApiResponse response) {
                // The data object under fieldUpdate.key is read. For a name update that is
                // data.name, and its "result" boolean picks between reporting the submitted value
                // or the "error" string.
                if(response != null && response.success && listener != null){
                    JsonFieldReader reader = new JsonFieldReader(response.data.optJSONObject(fieldUpdate.key));
                    if(reader.getBoolean(fieldUpdate.resultKey)){
                        listener.onResult(true, fieldUpdate.value);
                    }else{
                        listener.onResult(false,reader.getString(fieldUpdate.errorKey));
                    }
                }
            }
        };

        callback.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progress.showCancelable();
                    }
                })
                .compose(activity.<ApiResponse>bindToLifecycle())
                .subscribe(subscriber);
    }

    public static final int FIELD_GROUP_COLOR = 2;
    public static final int FIELD_WELCOME_MESSAGE = 5;

    public static class FieldUpdate{

        /**
         * Unknown field codes fall back to a name update, so they also face the 3 to 25 character
         * check.
         */
        public static FieldUpdate forField(int field, String value) {
            if(field == FIELD_GROUP_NAME){
                return new FieldUpdate(FIELD_GROUP_NAME, value, "name");
            }else if (field == FIELD_GROUP_DESCRIPTION){
                return new FieldUpdate(FIELD_GROUP_DESCRIPTION, value, "description");
            } else if (field == FIELD_WELCOME_MESSAGE) {
                return new FieldUpdate(FIELD_WELCOME_MESSAGE, value, "welcome_message");
            } else if (field == FIELD_GROUP_COLOR) {
                return new FieldUpdate(FIELD_GROUP_COLOR, value, "color");
            }
            return new FieldUpdate(FIELD_GROUP_NAME,value, "name");
        }

        public int type;
        public String value;
        public String key;
        public String resultKey;
        public String errorKey;
        /**
         * Taken once in the constructor from value.length(). A null value throws
         * NullPointerException there, and later changes to value leave this stale.
         */
        public int valueLength;

        public FieldUpdate(int type, String value, String key) {
            this.type = type;
            this.value = value;
            this.key = key;
            // The result and error keys are the same for every field; only key differs.
            this.resultKey = JSON_RESULT;
            this.errorKey = JSON_ERROR;
            this.valueLength = value.length();
        }
    }


    /**
     * Empty marker type. RemoveResultSubscriber casts it to
     * ManageGroupActivity.RemoveGroupHandler.RemoveResultCallback before reporting.
     */
    public interface UpdateCallbackMarker {}

    private static final String JSON_ERROR = "error";
    private static final String JSON_RESULT = "result";

}

/*
 * Describes an account avatar upload to a fixed JSON endpoint for the upload service. It needs no
 * forum status and posts the file under the avatar field, with one fixed header and the base
 * class's extra parameters. The parsed response becomes either a success carrying the new avatar
 * URL or a typed failure. The base class supplies context, uploadParams, uploadCallback,
 * failMessage and the helpers used here.
 */
package app.upload;

import android.content.Context;

import com.boiseriders.R;
import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.forum.ForumStatus;

import app.core.JsonFieldReader;
import app.forum.data.UploadInfo;
import app.network.request.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class AccountAvatarUploadFeature extends UploadFeature {

    public AccountAvatarUploadFeature(Context context, ForumStatus forumStatus, UploadInfo uploadParams) {
        super(context, forumStatus, uploadParams);
    }

    @Override
    public boolean requiresForumStatus() {
        return false;
    }

    @Override
    public String getUrl() {
        // With no context the URL is empty; otherwise it is the fixed endpoint.
        return context == null ? "" : "https://apis.forumapp.example/api/user/avatar/upload";
    }

    @Override
    public String getFileName() {
        // Without a supplied name, one is made from avatar followed by the current time in
        // milliseconds.
        return uploadParams.fileName == null
                ? "avatar" + System.currentTimeMillis() : uploadParams.fileName;
    }

    @Override
    public String getFileFieldName() {
        return "avatar";
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("mobiquoid", "3");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return getExtraParams();
    }

    @Override
    public void onUploadResult(Object response) {
        ApiResponse apiResponse = ApiResponse.parse(response);

        // Success needs all three: a parsed response, its success flag and a data object; a
        // successful response whose avatar field is blank still fails.
        if (apiResponse != null && apiResponse.success && apiResponse.data != null) {
            JsonFieldReader jfReader = new JsonFieldReader(apiResponse.data);
            String url = jfReader.getString("avatar", "");

            if (isBlank(url)) {
                uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, apiResponse.description);
            } else {
                // Only the fourth argument, the avatar URL, is filled.
                uploadCallback.onUploadSucceeded(null, null, null, url);
            }
        } else if (apiResponse != null){
            // Codes are compared modulo 10000, so 112 and 40112 both mean rejected content and use
            // the localized censorship tip instead of the server text.
            if (apiResponse.code % 10000== 112){
                uploadCallback.onUploadFailed(UploadManager.FailType.ADULT_CONTENT, context.getString(R.string.uploading_censorship_image_tip));
                return;
            }
            String message = apiResponse.description;
            // A blank server description falls back to the base failMessage.
            uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, isBlank(message) ? failMessage: message);
        } else {
            // Reached when ApiResponse.parse returns null.
            uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, failMessage);
        }
    }

    @Override
    public UploadTo getUploadTo() {
        return UploadTo.MELVODEX_AVATAR;
    }
}

/*
 * Describes an image upload to a fixed hosting endpoint for the upload service. It names the file
 * by its mime type and attaches forum, topic, user, room and message fields only when they are
 * non-blank. The JSON answer becomes an UploadedImage carrying ids, URLs and a sized thumbnail
 * URL, reported as success only when its url is non-blank. Failure codes are reduced modulo 10000
 * to choose a failure type: rejected content, exceeded limit, oversized file, or a default that
 * carries the server's description.
 */
package app.upload;

import android.content.Context;

import com.boiseriders.R;
import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.forum.ForumStatus;

import app.core.JsonFieldReader;
import app.forum.data.UploadInfo;
import app.forum.data.UploadedImage;
import app.network.request.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class HostedImageUploadFeature extends UploadFeature {

    public HostedImageUploadFeature(Context context, ForumStatus forumStatus, UploadInfo uploadParams) {
        super(context, forumStatus, uploadParams);
    }

    @Override
    public boolean requiresForumStatus() {
        return true;
    }

    @Override
    public String getUrl() {
        return "https://apis.forumapp.example/api/forum_image/upload";
    }

    @Override
    public String getFileName() {
        // Only an exact image/gif type keeps the gif name; every other type, null included, gets
        // the JPEG name.
        if ("image/gif".equals(uploadParams.mimeType)) {
            return "uploadfromforumapp.gif";
        }
        return "uploadfromforumapp.jpg";
    }

    @Override
    public String getFileFieldName() {
        return "image";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", getCookie());
        // Only the cookie is sent; no user agent is added here.
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        String fid = uploadParams.forumId;
        String uid = uploadParams.uid;
        String tid = uploadParams.topicId;
        String topic_title = uploadParams.topicTitle;
        String forum_username = uploadParams.forumUsername;
        String room_id = uploadParams.roomId;
        String room_type = uploadParams.roomType;
        String message_id = uploadParams.messageId;

        // Starts from the base class's extra parameters and adds each field below only when
        // non-blank; put replaces any extra parameter that has the same key.
        HashMap<String, String> params = getExtraParams();
        
        if (!isBlank(fid)) params.put("fid", fid);
        if (!isBlank(uid)) params.put("uid", uid);
        if (!isBlank(tid)) params.put("tid", tid);
        if (!isBlank(topic_title)) params.put("topic_title", topic_title);
        if (!isBlank(forum_username)) params.put("forum_username", forum_username);
        if (!isBlank(room_id)) params.put("room_id", room_id);
        if (!isBlank(room_type)) params.put("room_type", room_type);
        if (!isBlank(message_id)) params.put("message_id", message_id);
        return params;
    }

    @Override
    public void onUploadResult(Object response) {
        ApiResponse apiResponse = ApiResponse.parse(response);

        if (apiResponse != null && apiResponse.success && apiResponse.data != null) {
            UploadedImage image = new UploadedImage();
            JsonFieldReader reader = new JsonFieldReader(apiResponse.data);
            image.description = apiResponse.description;
            image.id = reader.getString("id", "");
            image.url = reader.getString("url", "");
            image.dynamoImageId = reader.getString("dynamo_image_id", "");
            image.dynamoVideoId = reader.getString("dynamo_video_id", "");
            image.thumbnailUrl = reader.getString("thumbnail_url", "");
            String thumb = reader.getString("thumb_url", "");
            // A thumb URL already ending in ?w=digits&h=digits is kept. Otherwise the size is
            // appended: thumb x.jpg with width 200 and height 150 becomes x.jpg?w=200&h=150, and
            // missing sizes give ?w=0&h=0.
            if (thumb.matches(".*\\?w=\\d+&h=\\d+")) {
                image.thumbUrl = thumb;
            } else {
                int thumb_width = reader.getInt("thumb_width", 0);
                int thumb_height = reader.getInt("thumb_height", 0);
                image.thumbUrl = thumb + "?w=" + thumb_width + "&h=" + thumb_height;
            }

            // The main url alone decides success; the other fields may be empty strings.
            if (isBlank(image.url)) {
                uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, failMessage);
            } else {
                // The image object travels in the third argument, and the id arguments stay null.
                uploadCallback.onUploadSucceeded(null, null, image, null);
            }
        } else if (apiResponse != null){
            int code = apiResponse.code;

            // Codes are reduced modulo 10000, so 20112 and 112 both map to rejected content.
            if (code % 10000== 112){
                 uploadCallback.onUploadFailed(UploadManager.FailType.ADULT_CONTENT, context.getString(R.string.uploading_censorship_image_tip));
                return;
            }

            // Code 300 after the reduction reports an exceeded limit with the generic failMessage.
            if(code %10000 == 300)
            {
                uploadCallback.onUploadFailed(UploadManager.FailType.EXCEED_LIMITATION,failMessage);
                return;
            }

            if (code % 10000 == 501) {
                // Overwrites this instance's failMessage, so later failures on the same instance
                // that fall back to failMessage also show the size text.
                failMessage = context.getString(R.string.fileSizeTooBig);
                uploadCallback.onUploadFailed(UploadManager.FailType.FILE_SIZE_BIG, failMessage);
                return;
            }

            String message = apiResponse.description;
            // Other codes use the server's description, or failMessage when it is blank.
            uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, isBlank(message) ? failMessage: message);
        } else {
            // Reached when the response cannot be parsed.
            uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, failMessage);
        }
    }

    @Override
    public UploadTo getUploadTo() {
        return UploadTo.MELVODEX_IMAGE;
    }
}

/*
 * Builds the UploadParams for file, image and avatar uploads. Each builder starts from the
 * app-wide common request parameters, converted to strings by buildCommonParams. It then adds the
 * UploadInfo fields that are non-empty and falls back to a default endpoint and file name when the
 * caller gives none. Every request it builds has an empty header map, a non-multipart flag and an
 * empty extra string.
 */
package app.upload;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import app.core.ClearTopLauncher;
import app.core.PrefsHolder;
import app.forum.data.UploadInfo;
import app.network.request.RequestParamsBuilder;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

public class UploadParamsBuilder {
    public Context context;

    public UploadParamsBuilder(Context context) {
        this.context = context;
    }

    /**
     * Adds type, fid and room_id to the common parameters, each only when it is non-empty, and
     * sends the payload under the form field "file".
     */
    public UploadParams buildFileRequest(String url, UploadInfo sourceInfo) {
        String fid = sourceInfo.fid;
        String type = sourceInfo.type;
        String groupId = sourceInfo.roomId;
        String fileName = sourceInfo.fileName;
        HashMap<String, String> finalCommonHeaders = buildCommonParams();
        if (!isEmpty(type)) {
            finalCommonHeaders.put("type", type);
        }

        if (!isEmpty(fid)) {
            finalCommonHeaders.put("fid", fid);
        }

        if (!isEmpty(groupId)) {
            finalCommonHeaders.put("room_id", groupId);
        }

        HashMap<String, String> formHeaders = new HashMap();
        HashMap<String, String> postBodys = new HashMap();
        // A null or empty url selects the default file-upload endpoint.
        String finalUrl = isEmpty(url) ? "https://upload-host.example/api/file/upload" : url;
        // Without a file name, one is made from a fixed prefix followed by the current time in
        // milliseconds, so repeated uploads get different names.
        String finalFileName = isEmpty(fileName) ? AnalyticsHelper.newBuilderStr("uploadfromforumapp").append(System.currentTimeMillis()).toString() : fileName;
        // The map of common and source parameters goes into the params slot; the header slot gets
        // the empty formHeaders map.
        return new UploadParams(finalUrl, formHeaders, finalCommonHeaders, "file", finalFileName, false, "");
    }

    /**
     * Adds every non-empty forum, topic, user, room and message field to the common parameters.
     * The file name is fixed and depends only on the mime type.
     */
    public UploadParams buildImageRequest(String url, UploadInfo sourceInfo) {
        String fid = sourceInfo.fid;
        String userID = sourceInfo.uid;
        String tID = sourceInfo.tid;
        String title = sourceInfo.topicTitle;
        String forumUserName = sourceInfo.forumUsername;
        String groupId = sourceInfo.roomId;
        String groupType = sourceInfo.roomType;
        String msgId = sourceInfo.messageId;
        String mimeType = sourceInfo.mimeType;
        HashMap<String, String> finalCommonHeaders = buildCommonParams();
        if (!isEmpty(fid)) {
            finalCommonHeaders.put("fid", fid);
        }

        if (!isEmpty(userID)) {
            finalCommonHeaders.put("uid", userID);
        }

        if (!isEmpty(tID)) {
            finalCommonHeaders.put("tid", tID);
        }

        if (!isEmpty(title)) {
            finalCommonHeaders.put("topic_title", title);
        }

        if (!isEmpty(forumUserName)) {
            finalCommonHeaders.put("forum_username", forumUserName);
        }

        if (!isEmpty(groupId)) {
            finalCommonHeaders.put("room_id", groupId);
        }

        if (!isEmpty(groupType)) {
            finalCommonHeaders.put("room_type", groupType);
        }

        if (!isEmpty(msgId)) {
            finalCommonHeaders.put("message_id", msgId);
        }

        // Only "image/gif" keeps a .gif name; every other mime type, including null, is named as a
        // .jpg.
        String finalFileName = "image/gif".equals(mimeType) ? "uploadfromforumapp.gif" : "uploadfromforumapp.jpg";
        // The field name is "image" only when the caller's url matches one of two fixed endpoints,
        // ignoring case; otherwise it is "file".
        String fileField = !"https://upload-host.example/api/forum_image/upload".equalsIgnoreCase(url) && !"http://upload-host.example/api/chat_image/upload".equalsIgnoreCase(url) ? "file" : "image";
        HashMap<String, String> formHeaders = new HashMap();
        HashMap<String, String> params = new HashMap();
        String finalUrl = isEmpty(url) ? "https://upload-host.example/api/forum_image/upload" : url;
        return new UploadParams(finalUrl, formHeaders, finalCommonHeaders, fileField, finalFileName, false, "");
    }

    /**
     * Sends the payload under the form field "avatar", with the common parameters as the form
     * data. Without a file name, one is made from "avatar" plus the current time in milliseconds.
     */
    public UploadParams buildAvatarRequest(UploadInfo sourceInfo) {
        String fileName = sourceInfo.fileName;
        HashMap<String, String> tmpParamsTmp = new HashMap();
        tmpParamsTmp.put("mobiquoid", "3");
        HashMap<String, String> formHeaders = new HashMap();
        HashMap<String, String> postBodys = new HashMap();
        // The url stays empty when the builder was created without a context.
        String finalUrl = this.context == null ? "" : "https://upload-host.example/api/user/avatar/upload";
        HashMap<String, String> finalCommonHeaders = buildCommonParams();
        String finalFileName = !isEmpty(fileName) ? fileName : AnalyticsHelper.newBuilderStr("avatar").append("" + System.currentTimeMillis()).toString();
        return new UploadParams(finalUrl, formHeaders, finalCommonHeaders, "avatar", finalFileName, false, "");
    }

    /**
     * Requires a non-null forumStatus, because its cookie is read directly. The User-Agent value
     * comes from PrefsHolder for that forum.
     */
    public final HashMap<String, String> buildHeaders(ForumStatus forumStatus) {
        HashMap<String, String> headers = new HashMap();
        headers.put("Cookie", forumStatus.getCookie());
        headers.put("User-Agent", PrefsHolder.getUserAgent(this.context, forumStatus));
        ClearTopLauncher.isProboards(this.context);

        return headers;
    }

    /**
     * Only null or zero length counts as empty, so a string of spaces is kept.
     */
    public final boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Copies the common request parameters into a String map through toString. An entry whose
     * conversion throws, such as one with a null value, is printed and left out, while the rest
     * are kept. A null parameter map gives an empty result.
     */
    public final HashMap<String, String> buildCommonParams() {
        RequestParamsBuilder builder = RequestParamsBuilder.create(this.context);
        builder.addCommonParams(true, true);
        HashMap<String, Object> commonParams = builder.getParams();
        HashMap<String, String> commonTmpParams = new HashMap();
        if (commonParams != null) {
            for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
                try {
                    commonTmpParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return commonTmpParams;
    }

    /**
     * The same conversion, for callers that have a Context but no builder instance.
     */
    public static HashMap<String, String> buildCommonParams(Context mContext) {
        RequestParamsBuilder builder = RequestParamsBuilder.create(mContext);
        builder.addCommonParams(true, true);
        HashMap<String, Object> commonParams = builder.getParams();
        HashMap<String, String> commonTmpParams = new HashMap();
        if (commonParams != null) {
            for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
                try {
                    commonTmpParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return commonTmpParams;
    }
}

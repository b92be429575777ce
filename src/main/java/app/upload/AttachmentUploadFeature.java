/*
 * Describes a forum attachment upload for the upload service. The forum status supplies the URL,
 * the multipart field name and, with the cookie, the request headers, while uploadParams supplies
 * the form fields. The server answers in XML, which onUploadResult parses into a map, wraps in an
 * EngineResponse and reads through ForumMapParser. A true result reports the attachment id and
 * group id; anything else reports a failure, and each outcome goes to the base class's
 * uploadCallback.
 */
package app.upload;

import android.content.Context;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ColorUtils;
import app.core.ForumMapParser;
import app.forum.data.UploadInfo;
import app.network.xml.XmlPullReader;
import app.network.xml.XmlResultParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class AttachmentUploadFeature extends UploadFeature {

    public AttachmentUploadFeature(Context context, ForumStatus forumStatus, UploadInfo uploadParams) {
        super(context, forumStatus, uploadParams);
    }

    @Override
    public boolean requiresForumStatus() {
        return true;
    }

    @Override
    public String getUrl() {
        return forumStatus.getFullUploadUrl();
    }

    @Override
    public String getFileName() {
        return uploadParams.fileName == null
                ? "uploadfromforumapp" + System.currentTimeMillis() : uploadParams.fileName;
    }

    @Override
    public String getFileFieldName() {
        // The field name follows the forum's isPB flag: fileupload when it is set, attachment[]
        // otherwise.
        return forumStatus.isPB() ? "fileupload" : "attachment[]";
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", getCookie());
        headers.put("User-Agent", ColorUtils.getUserAgent(context, forumStatus));
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        String subModule = uploadParams.subModule;
        String topicId = uploadParams.messageId;
        String formId = uploadParams.forumId;
        String groupId = uploadParams.groupId;
        // method_name is always sent, and each id only when non-blank; message_id takes its value
        // from uploadParams.messageId. type is sent only as pm, when the sub module is pm.
        Map<String, String> params = new HashMap<>();
        params.put("method_name", "upload_attach");
        if (!isBlank(formId)) params.put("forum_id", formId);
        if (!isBlank(topicId)) params.put("message_id", topicId);
        if (!isBlank(groupId)) params.put("group_id", groupId);
        if ("pm".equals(subModule)) params.put("type", subModule);
        return params;
    }

    @Override
    public void onUploadResult(Object response) {
        try {
            XmlPullReader reader = new XmlPullReader();
            // The raw response is read through toString, so a null response throws here and lands
            // in the outer catch, failing with failMessage.
            reader.setInput(new StringReader(response.toString()));
            XmlResultParser parser = new XmlResultParser(reader);
            Object res = parser.parse();
            // The parsed object is wrapped as a successful EngineResponse so it can be read back
            // through getResponse.
            EngineResponse result = new EngineResponse<>();
            result.setMethod("upload_attachment_x");
            result.setResponse(res);
            result.setSuccess(true);
            try {
                // A response that is not a map makes this cast throw, and the inner catch handles
                // it.
                HashMap<String, Object> engineResult = (HashMap<String, Object>) result.getResponse(true);
                ForumMapParser resultParsr = new ForumMapParser(engineResult);
                // A missing result key counts as failure.
                boolean isSuccess = resultParsr.getBoolean("result", false);
                if (isSuccess) {
                    String attachmentId = resultParsr.getString("attachment_id", "");
                    // The group_id value is passed as the temporary attachment id in the second
                    // argument.
                    String temp_attachment_id = resultParsr.getString("group_id", "");
                    uploadCallback.onUploadSucceeded(attachmentId, temp_attachment_id, null, null);
                } else {
                    uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT,
                            resultParsr.getString("result_text", ""));
                }
            } catch (Exception e) {
                // On inner failure, a null response uses failMessage and a string response becomes
                // the message itself.
                if (result.getResponse(true) == null) {
                    uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, failMessage);
                } else if (result.getResponse(true) instanceof String) {
                    uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT,
                            (String) result.getResponse(true));
                }
            }
        } catch (Exception e) {
            // Malformed XML or a null response ends here.
            uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, failMessage);
        }
    }

    @Override
    public UploadTo getUploadTo() {
        return UploadTo.FORUM_FILE;
    }
}

/*
 * Describes uploading a forum avatar for the upload service, with the URL, field name and server
 * method chosen from the forum status. The request carries the cookie and a user agent. The XML
 * answer is parsed into a map, and its result flag decides between success with an empty URL and
 * failure with the server's result_text. Callbacks and failMessage come from the base class.
 */
package app.upload;

import android.content.Context;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ColorUtils;
import app.core.ForumMapParser;
import app.core.ProboardsChecker;
import app.forum.data.UploadInfo;
import app.network.xml.XmlPullReader;
import app.network.xml.XmlResultParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class AvatarUploadFeature extends UploadFeature {

    public AvatarUploadFeature(Context context, ForumStatus forumStatus, UploadInfo uploadParams) {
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
        // Always a fresh name ending in .jpg; any name in uploadParams is ignored.
        return "Image" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public String getFileFieldName() {
        // The field name is uploadfile when the forum's isPB flag is set, upload otherwise.
        return forumStatus.isPB() ? "uploadfile" : "upload";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", getCookie());
        headers.put("User-Agent", ColorUtils.getUserAgent(context, forumStatus));

        ProboardsChecker.isProboards(context);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Forum versions ending in vb40_2.1.5 or vb40_2.1.4 take set_avatar; every other version,
        // other vb40 releases included, takes upload_avatar.
        params.put("method_name", forumStatus.getVersion().endsWith("vb40_2.1.5")
                || forumStatus.getVersion().endsWith("vb40_2.1.4")?
                 "set_avatar" : "upload_avatar");
        return params;
    }

    @Override
    public void onUploadResult(Object response) {
        try {
            XmlPullReader reader = new XmlPullReader();
            // A null response fails toString here and is reported through the outer catch with
            // failMessage.
            reader.setInput(new StringReader(response.toString()));
            XmlResultParser parser = new XmlResultParser(reader);
            Object res = parser.parse();
            EngineResponse result = new EngineResponse<>();
            result.setResponse(res);
            result.setSuccess(true);
            try {
                // A response that is not a map makes this cast throw, and the inner catch handles
                // it.
                HashMap<String, Object> engineResult = (HashMap<String, Object>) result.getResponse(true);
                ForumMapParser resultParsr = new ForumMapParser(engineResult);
                boolean isSuccess = resultParsr.getBoolean("result", false);
                if (isSuccess) {
                    // No URL is read from the answer, so success carries an empty string in the
                    // URL position.
                    uploadCallback.onUploadSucceeded(null, null, null, "");
                } else {
                    // The server's result_text, or an empty string when absent, becomes the
                    // failure message.
                    uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT,
                            resultParsr.getString("result_text", ""));
                }
            } catch (Exception e) {
                // A null response uses failMessage; a plain string response is passed through as
                // the message.
                if (result.getResponse(true) == null) {
                    uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, failMessage);
                } else if (result.getResponse(true) instanceof String) {
                    uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT,
                            (String) result.getResponse(true));
                }
            }
        } catch (Exception e) {
            // Malformed XML ends here.
            uploadCallback.onUploadFailed(UploadManager.FailType.DEFAULT, failMessage);
        }
    }

    @Override
    public UploadTo getUploadTo() {
        return UploadTo.FORUM_AVATAR;
    }
}

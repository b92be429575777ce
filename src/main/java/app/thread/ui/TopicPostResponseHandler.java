/*
 * Opens the compose screen for the thread after a post request returns. A successful map response
 * pre-fills the title from post_title and the body from post_content, each left empty when its key
 * is absent. Any other response opens compose with a null title and an empty body. The progress
 * dialog is hidden in both cases.
 */
package app.thread.ui;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.endless.AdHelper;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

public class TopicPostResponseHandler extends BaseResponseListener {

    public final ThreadFragment owner;

    public TopicPostResponseHandler(ThreadFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResult(EngineResponse engineResponse) {
        // A success whose payload is not a HashMap takes the fallback path, the same as a failure.
        if (engineResponse.isSuccess() && engineResponse.getResponse() instanceof HashMap) {
            HashMap resultMap = (HashMap) engineResponse.getResponse();
            ForumMapParser parser = new ForumMapParser(resultMap);
            String topicTitle = "";
            String premoderation = "";
            if (parser.map != null && parser.map.containsKey("post_title")) {
                topicTitle = parser.getString("post_title", "");
            }
            if (parser.map != null && parser.map.containsKey("post_content")) {
                premoderation = "" + parser.getString("post_content", "");
            }
            AdHelper.openCompose(owner.activity, owner.forumStatus, owner.topic, topicTitle, premoderation, 0, owner.topic.isCanUpload());
            ThreadFragment.hideProgressDialog(owner);
        } else {
            ThreadFragment.hideProgressDialog(owner);
            AdHelper.openCompose(owner.activity, owner.forumStatus, owner.topic, null, "", 0, owner.topic.isCanUpload());
        }
    }
}

/*
 * Sends an asynchronous m_delete_post call and reports its outcome to a callback. onResult calls
 * onSuccess when the result flag is true and onError with result_text when it is false. When the
 * is_login_mod check fails, it shows the base task's dialog instead.
 */
package app.post.action;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.core.StringUtils;
import app.feed.query.BaseForumTask;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DeletePostTask extends BaseForumTask {

    public DeletePostCallback listener;

    public DeletePostTask(ForumStatus forumStatus, Activity activity, DeletePostCallback listener) {
        super(activity, forumStatus);
        this.listener = listener;
    }

    public void deletePost(String postId, boolean isPermanent, String deleteReason) {
        // The arguments go in order: post id, mode (2 for permanent, 1 otherwise), then the reason
        // as bytes. An empty reason is sent as a zero-length array, not left out.
        ArrayList list = AnalyticsHelper.singletonList(postId);
        if (isPermanent) {
            list.add(2);
        } else {
            list.add(1);
        }
        if (!StringUtils.isEmpty(deleteReason)) {
            list.add(deleteReason.getBytes());
        } else {
            list.add(new byte[0]);
        }
        engine.callAsync("m_delete_post", list);
    }

    @Override
    public void onResult(EngineResponse response) {
        HashMap map = (HashMap) response.getResponse();
        ForumMapParser parser = new ForumMapParser(map);
        if (AnalyticsHelper.boolPrefValue(true, parser, "is_login_mod")) {
            if (parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
                // Only the result flag, not the network status, decides success. The listener must
                // not be null.
                listener.onSuccess();
            } else {
                String error = parser.getString("result_text", "");
                listener.onError(error);
            }
        } else {
            showDialog();
        }
    }

    public interface DeletePostCallback {
        void onSuccess();
        void onError(String error);
    }
}

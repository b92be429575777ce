/*
 * Sends the remove_attachment call at construction time, so creating an instance is what fires the
 * request. The engine reports back to an anonymous listener, which turns the response into a
 * success flag and a message for the optional Callback. Parameters go by position: attachment id,
 * forum id, group id, post id.
 */
package app.feed;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the forum to drop an uploaded attachment (remove_attachment) as soon as it is made. The
 * last argument is a Callback told of the outcome, or any other tag (such as the draft id),
 * which is ignored.
 */
public class RemoveAttachmentRequest {

    public interface Callback {
        void onRemoved(boolean success, String message);
    }

    public RemoveAttachmentRequest(String attachmentId, String forumId, String groupId, String postId,
                                   Context context, ForumStatus forumStatus, Object listener) {
        // Any listener that is not a Callback leaves callback null; the request is still sent and
        // its answer is dropped.
        final Callback callback = listener instanceof Callback ? (Callback) listener : null;
        MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                if (callback == null) return;
                Object value = response == null ? null : response.getResponse();
                // Success needs a response that is marked successful and carries a map; anything
                // else counts as failure.
                if (response != null && response.isSuccess() && value instanceof HashMap) {
                    ForumMapParser parser = new ForumMapParser((HashMap) value);
                    // A missing "result" key counts as removed (default true) and a missing
                    // "result_text" gives an empty message.
                    callback.onRemoved(parser.getBoolean("result", true), parser.getString("result_text", ""));
                } else {
                    // A null response fails with an empty message; otherwise the engine's error
                    // message is passed on.
                    callback.onRemoved(false, response == null ? "" : response.getErrorMessage());
                }
            }
        }, forumStatus, context.getApplicationContext(), null);
        ArrayList<Object> params = new ArrayList<>();
        params.add(attachmentId);
        // Null ids are sent as empty strings so each parameter keeps its position; attachmentId is
        // added as given.
        params.add(forumId == null ? "" : forumId);
        params.add(groupId == null ? "" : groupId);
        params.add(postId == null ? "" : postId);
        engine.callAsync("remove_attachment", params);
    }
}

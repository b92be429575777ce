/*
 * Turns a forum URL into a subforum, topic or post reference by calling the forum plug-in's
 * get_id_by_url through MelvodexEngine. resolve builds a one-item parameter list, passes in a
 * listener that fills a shared ResolveResult, and returns that object once callSync returns. text
 * turns each reply field, which may arrive as bytes, a string or another object, into a trimmed
 * string.
 */
package app.forum.flow;

import android.content.Context;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import app.network.request.BaseResponseListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Asks the forum's plug-in which subforum, topic or post a URL of the forum names
 * (get_id_by_url: forum_id, topic_id, post_id).
 */
public class ForumResolver {
    public final Context context;
    public final ForumStatus forumStatus;

    /** type: 0 a subforum (sytaria), 1 a topic, 2 a post (topic with its post id); -1 nothing found. */
    public static class ResolveResult {
        public int type = -1;
        public Sytaria sytaria;
        public Topic topic;

        public Topic getTopic() {
            return topic;
        }
    }

    public ForumResolver(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Calls get_id_by_url synchronously; a failed call gives an empty result. */
    public ResolveResult resolve(String url) {
        // Final so the anonymous listener can fill it; it starts at type -1 and keeps that value
        // if the listener never writes to it.
        final ResolveResult result = new ResolveResult();
        ArrayList<Object> params = new ArrayList<>();
        params.add(url);
        new MelvodexEngine(new BaseResponseListener<Object>() {
            @Override
            public void onResult(EngineResponse<Object> response) {
                // A null reply, a failed call or a reply that is not a map leaves the result
                // empty.
                if (response == null || !response.isSuccess() || !(response.response instanceof Map)) return;
                Map map = (Map) response.response;
                String forumId = text(map.get("forum_id"));
                String topicId = text(map.get("topic_id"));
                String postId = text(map.get("post_id"));
                // A topic id wins over a forum id, so a reply carrying both gives a topic and
                // never a subforum.
                if (!topicId.isEmpty()) {
                    result.topic = new Topic();
                    result.topic.setId(topicId);
                    result.topic.setPostId(postId);
                    // For example, topic_id 55 with post_id 900 gives type 2; the same reply with
                    // an empty post_id gives type 1.
                    result.type = postId.isEmpty() ? 1 : 2;
                } else if (!forumId.isEmpty()) {
                    result.sytaria = new Sytaria();
                    result.sytaria.setSytariaId(forumId);
                    result.type = 0;
                }
            }
        }, forumStatus, context, null).callSync("get_id_by_url", params);
        return result;
    }

    static String text(Object value) {
        // Byte arrays are decoded with the platform default charset, and null becomes the empty
        // string, so the isEmpty checks in resolve never see null.
        if (value instanceof byte[]) return new String((byte[]) value).trim();
        return value == null ? "" : value.toString().trim();
    }
}

/*
 * Fetches topic_info for a forum's topic ids through OkTkAjaxAction and passes the JSON on to a
 * listener. The static helpers then read one topic's data out of that JSON. fetch makes one call
 * per list, entryOf finds the object for a topic, updateTopic copies counts from that object, and
 * attachPreview reads the separate image map.
 */
package app.forum.home.topics;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import account.request.ApiClient;
import app.core.ColorUtils;
import app.core.JsonWrapper;
import app.core.StringUtils;
import app.util.ForumUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Asks the app's backend for what it knows of a list of topics (topic_info: counts and preview
 * images) and hands the answer to the listener, which updates its rows with updateTopic or
 * attachPreview. A failed call hands on null.
 */
public class TopicJsonUpdater {

    /** The answer of one topic_info call; each user overrides the one it needs. */
    public interface TopicJsonListener {
        /**
         * The defaults form a chain: onJsonLoaded calls applyJsonUpdate, which calls onJsonResult.
         * Overriding any one of the three catches the answer, and overriding an earlier one skips
         * the later ones.
         */
        default void onJsonLoaded(JSONObject json) {
            applyJsonUpdate(json);
        }

        default void applyJsonUpdate(JSONObject json) {
            onJsonResult(json);
        }

        default void onJsonResult(JSONObject json) {
        }
    }

    public final Context context;
    public final TopicJsonListener listener;

    public TopicJsonUpdater(Context context, TopicJsonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetch(String forumId, List<String> topicIds) {
        // A null or empty list makes no call and never reaches the listener.
        if (topicIds == null || topicIds.isEmpty()) {
            return;
        }
        String url = ForumUtils.buildTopicInfoUrl(context, ColorUtils.parseForumId(forumId), StringUtils.joinCollection(topicIds));
        new OkTkAjaxAction(context).getObject(url, new ApiClient.AjaxCallback() {
            @Override
            public void onResult(Object result) {
                if (listener != null) {
                    // Any answer that is not a JSONObject, including a failed call, reaches the
                    // listener as null.
                    listener.onJsonLoaded(result instanceof JSONObject ? (JSONObject) result : null);
                }
            }
        });
    }

    public void requestTopicInfo(String forumId, List<String> topicIds) {
        fetch(forumId, topicIds);
    }

    /** The entry of this topic in the answer: under its id, in "data" or at the top. */
    public static JSONObject entryOf(JSONObject json, Topic topic) {
        if (json == null || topic == null || topic.getId() == null) {
            return null;
        }
        // Accepts both shapes of answer: fields wrapped in data, or fields at the top level.
        JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        // A map keyed by topic id gives the inner object; for example, {"data":{"7":{...}}} for
        // topic 7 returns the object under "7".
        JSONObject byId = data.optJSONObject(topic.getId());
        if (byId != null) {
            return byId;
        }
        // Otherwise the object counts as this topic's own entry when tid, or topic_id if tid is
        // absent, equals the id. For example, {"tid":"7","reply_count":3} for topic 7 returns
        // itself.
        return topic.getId().equals(data.optString("tid", data.optString("topic_id"))) ? data : null;
    }

    /** Takes the reply and view counts the backend reports for the topic. */
    public static void updateTopic(JSONObject json, Topic topic) {
        JSONObject entry = entryOf(json, topic);
        if (entry == null) {
            return;
        }
        if (entry.has("reply_count")) {
            // A reply_count that is not a number keeps the topic's current count; a missing key
            // changes nothing.
            topic.setReplyCount(entry.optInt("reply_count", topic.getReplyCount()));
        }
        if (entry.has("view_count")) {
            // A view_count that is present but not a number sets the count to 0.
            topic.setViewCount(entry.optInt("view_count"));
        }
    }

    /** Takes the preview image under "image" for the topic, when it has one. */
    public static void attachPreview(JSONObject json, Topic topic) {
        // Preview images are read from the top-level image object, keyed by topic id, and not
        // through entryOf.
        JSONObject images = json == null ? null : json.optJSONObject("image");
        if (images == null || topic == null || !images.has(topic.getId())) {
            return;
        }
        try {
            TopicPreviewInfoBean preview = TopicPreviewInfoBean.parse(new JsonWrapper(images).getJsonObject(topic.getId()), topic.getId());
            // The preview and the image URL are set only when the preview has a non-empty origin
            // URL.
            if (preview != null && !StringUtils.isEmpty(preview.getOriginUrl())) {
                topic.setPreview(preview);
                topic.setTopicImgUrl(preview.getOriginUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds the context and forum status that TopicPageRequest uses for its call, plus static helpers
 * shared by the topic-list requests. toResult maps an engine answer to a TopicListResult, range
 * builds an inclusive start and end parameter pair, and isFailure checks a raw answer for result
 * false.
 */
package app.feed.query;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;

import app.topic.feed.SytariaState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The forum's subscribed topics (get_subscribed_topic), a page at a time: TopicPageRequest runs
 * the call, TopicPageMapper turns the answer into a TopicListResult.
 */
public class TopicListService {

    public final Context context;
    public final ForumStatus forumStatus;

    public TopicListService(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** One page of topics, or why there is none. */
    public static class TopicListResult implements Serializable {
        public boolean success;
        public int errorCode;
        public String errorMessage = "";
        public String errorType = "";
        public String errorAction = "";
        public List<Topic> topics = new ArrayList<>();
        /** Number of topics the list holds in all (total_topic_num). */
        public int total;
        /**
         * toResult sets this to the same total_topic_num as total.
         */
        public int totalCount;
        public Object tag;
        public Object meta;
        public Object extra;
    }

    /**
     * A get_topic-style answer (topics and total_topic_num, parsed by SearchResultParser) as a
     * result; a failed call or result=false carries the forum's message.
     */
    public static TopicListResult toResult(EngineResponse response) {
        TopicListResult result = new TopicListResult();
        // parsed stays null for a missing response, so the check below fails it without a further
        // call.
        Object parsed = response == null ? null : response.getResponse(true);
        // Any parsed value other than a SytariaState counts as a failure, even when the call
        // itself succeeded.
        if (response == null || !response.isSuccess() || !(parsed instanceof SytariaState)) {
            result.success = false;
            // A missing message becomes an empty string and a missing response gives error code 0.
            // errorType and errorAction stay empty on this path.
            result.errorMessage = response == null || response.getErrorMessage() == null ? "" : response.getErrorMessage();
            result.errorCode = response == null ? 0 : response.resultReason;
            return result;
        }
        SytariaState state = (SytariaState) parsed;
        result.success = true;
        // With null topics the result keeps its initial empty list, so this method never returns
        // null topics.
        if (state.topics != null) {
            result.topics = new ArrayList<>(state.topics);
        }
        result.total = state.totalTopicNum;
        result.totalCount = state.totalTopicNum;
        result.extra = state.getExtras();
        return result;
    }

    public static ArrayList<Object> range(int start, int end) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(start);
        params.add(end);
        return params;
    }

    public static boolean isFailure(Object response) {
        // True only for a HashMap whose result entry is Boolean.FALSE. A missing entry, the string
        // false or any other type gives false.
        return response instanceof HashMap && Boolean.FALSE.equals(((HashMap) response).get("result"));
    }
}

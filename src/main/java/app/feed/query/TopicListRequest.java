/*
 * Builds the parameter list for a paged topic-list call and runs it through call, which wraps one
 * engine request in an Observable. Each subscription starts a new request.
 * TopicListService.toResult turns its answer into exactly one TopicListResult followed by
 * completion, so failures arrive as a result with success false rather than as onError.
 */
package app.feed.query;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.search.SearchResultParser;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;

/**
 * Topic lists of a forum: a subforum's topics (get_topic, with mode "TOP" for stickies, "ANN"
 * for announcements, or normal topics), and the unread or latest topics (get_unread_topic,
 * get_latest_topic). Each emits one TopicListService.TopicListResult.
 */
public class TopicListRequest {
    /**
     * Pages are ranges of 20 with an inclusive end: start 0 asks for topics 0 to 19, and start 20
     * asks for 20 to 39.
     */
    public static final int PAGE_SIZE = 20;

    public final Context context;
    public final ForumStatus forumStatus;

    public TopicListRequest(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public Observable<TopicListService.TopicListResult> loadSytariaTopics(String sytariaId, String mode, int start) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(sytariaId);
        params.add(start);
        params.add(start + PAGE_SIZE - 1);
        // Mode is sent as a fourth parameter only when it is non-empty; null or empty asks for the
        // normal topics.
        if (mode != null && mode.length() > 0) {
            params.add(mode);
        }
        return call("get_topic", params);
    }

    public Observable<TopicListService.TopicListResult> loadTopicsByMethod(String method, int start, String searchId) {
        // When searchId is non-empty, it follows the start and end as the third parameter.
        ArrayList<Object> params = TopicListService.range(start, start + PAGE_SIZE - 1);
        if (searchId != null && searchId.length() > 0) {
            params.add(searchId);
        }
        return call(method, params);
    }

    public Observable<TopicListService.TopicListResult> call(final String method, final ArrayList<Object> params) {
        // BUFFER keeps the single emitted result until the subscriber requests it.
        return Observable.create(o -> {
            final Emitter<TopicListService.TopicListResult> emitter = o;
            new MelvodexEngine(new BaseResponseListener() {
                @Override
                public void onResult(EngineResponse response) {
                    emitter.onNext(TopicListService.toResult(response));
                    emitter.onCompleted();
                }
            }, forumStatus, context, new SearchResultParser(forumStatus)).callSync(method, params);
        }, Emitter.BackpressureMode.BUFFER);
    }
}

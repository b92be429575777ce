/*
 * Runs as an Observable.create body. It issues one get_subscribed_topic call for the configured
 * page, emits the raw EngineResponse once and then completes; TopicPageMapper turns that answer
 * into a result.
 */
package app.feed.query;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.search.SearchResultParser;
import app.network.request.BaseResponseListener;

import rx.Emitter;
import rx.functions.Action1;

/**
 * On subscribe, asks for one page (1-based) of the subscribed topics and emits the raw answer.
 */
public class TopicPageRequest implements Action1 {
    public final TopicListService service;
    public final int page;
    public final int perPage;

    public TopicPageRequest(TopicListService service, int page, int perPage) {
        this.service = service;
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    public void call(Object o) {
        final Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                emitter.onNext(response);
                emitter.onCompleted();
            }
        }, service.forumStatus, service.context, new SearchResultParser(service.forumStatus));
        // Pages are 1-based and anything below 1 is treated as 1. Page 3 with perPage 20 asks for
        // 40 to 59, and page 0 asks for 0 to 19.
        int start = (Math.max(page, 1) - 1) * perPage;
        engine.callSync("get_subscribed_topic", TopicListService.range(start, start + perPage - 1));
    }
}

/*
 * Maps a raw TopicPageRequest answer, cast to EngineResponse, to a one-item Observable of its
 * TopicListResult, so the mapper fits a flatMap step.
 */
package app.feed.query;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Observable;
import rx.functions.Func1;

/** Turns a TopicPageRequest answer into a TopicListResult. */
public class TopicPageMapper implements Func1 {
    public final TopicListService service;

    public TopicPageMapper(TopicListService service) {
        this.service = service;
    }

    @Override
    public Object call(Object response) {
        return Observable.just(TopicListService.toResult((EngineResponse) response));
    }
}

/*
 * Maps each forum to the observable chain that searches it: a login step first, then three mapping
 * stages that all receive the same SearchTopicRequest. The new request is also stored in the
 * repo's listener field, replacing any earlier one, so the repo can reach the latest request.
 */
package app.feed.forum;

import com.melvodex.base.model.MelvodexForum;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class SearchTopicPipeline implements Func1 {

    public final TrendingSearchRepo holder;
    public final String keyword;

    public SearchTopicPipeline(TrendingSearchRepo holder, String keyword) {
        this.holder = holder;
        this.keyword = keyword;
    }

    @Override
    public Object call(Object o) {
        // The incoming item must be a MelvodexForum; anything else throws ClassCastException.
        MelvodexForum forum = (MelvodexForum) o;
        holder.listener = new SearchTopicRequest(
                holder.context, forum, keyword);
        SearchTopicRequest request = holder.listener;
        return
                Observable.create(
                        new ForumLoginAction(request),
                        Emitter.BackpressureMode.BUFFER
                )
                        .flatMap(new SearchFlowMapper(request))
                        .flatMap(new FeedSourceMapper(request))
                        .map(new SectionMapper(request));
    }
}

/*
 * Builds the feed list request for one page and runs it through OkTkAjaxAction when an Rx emitter
 * subscribes. FeedParseCallback turns the reply into a FeedLoader.FeedLoadResult and ends that
 * emitter. The loader supplies the context, and feedScore is the paging cursor.
 */
package app.feed.forum;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.core.StringUtils;
import app.util.ForumUtils;

import rx.Emitter;
import rx.functions.Action1;

public class FeedLoadTask implements Action1<Emitter<FeedLoader.FeedLoadResult>> {
    public final FeedLoader loader;
    public final int page;
    public final String feedScore;

    public FeedLoadTask(FeedLoader loader, int page, String feedScore) {
        this.loader = loader;
        this.page = page;
        this.feedScore = feedScore;
    }

    @Override
    public void call(Emitter<FeedLoader.FeedLoadResult> emitter) {
        String url = ForumUtils.buildForumUrl(loader.context, "https://apis.forumservice.example/api/feed/list");
        url += "&page=" + page;
        // Page 1 never sends a score, so the first page is always requested without a cursor;
        // later pages add feedScore only when it is non-empty.
        if (page != 1 && !StringUtils.isEmpty(feedScore) && !StringUtils.isEmpty(feedScore)) {
            url += "&feed_score=" + feedScore;
        }
        OkTkAjaxAction action = new OkTkAjaxAction(loader.context);
        action.syncGetObject(url, new FeedParseCallback(this, emitter));
    }
}

/*
 * Runs when subscribed. It installs a listener on the shared FeedRequestContext, builds the feed
 * URL for the page and cursor, and makes a synchronous request whose callback passes the parsed
 * page to the listener. The listener wraps the page, emits it and completes.
 */
package app.forum.feed;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.feed.FeedRequestContext;
import app.feed.ForumFeedCallback;
import app.forum.data.FeedItem;
import app.forum.data.FeedPageData;
import app.util.ForumUtils;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Loads one page of the forum feed (API forum_feed) and emits it as a type 10 FeedItem holding the
 * FeedPageData; a page that could not be read gives an item that is not visible.
 */
public class ForumFeedLoader implements Action1<Emitter<FeedItem>> {
    public final FeedRequestContext request;
    public final int forumId;
    public final int page;
    public final long cursor;

    public ForumFeedLoader(FeedRequestContext request, int forumId, int page, long cursor) {
        this.request = request;
        this.forumId = forumId;
        this.page = page;
        this.cursor = cursor;
    }

    @Override
    public void call(final Emitter<FeedItem> emitter) {
        // The listener is set before the request because the callback calls it during
        // syncGetObject; it replaces any listener the context held.
        request.callback = new FeedRequestContext.Listener() {
            @Override
            public void onFeedLoaded(FeedPageData feedPageData) {
                FeedItem<FeedPageData> item = new FeedItem<>(10, forumId, feedPageData);
                // A null page is not an error: it gives an item with visible false, and the stream
                // completes normally.
                item.visible = feedPageData != null;
                emitter.onNext(item);
                emitter.onCompleted();
            }
        };
        // page and cursor go straight to the URL builder; FeedCardsRequest, for example, asks for
        // page 1 with cursor 0.
        String url = ForumUtils.getForumFeedUrl(request.context, forumId, page, cursor);
        new OkTkAjaxAction(request.context).syncGetObject(url, new ForumFeedCallback(request, forumId));
    }
}

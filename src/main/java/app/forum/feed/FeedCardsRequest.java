/*
 * Builds four empty lists, registers a listener on a fresh FeedRequestContext, and then runs one
 * synchronous forum_feed request whose callback hands the parsed page to that listener. The
 * listener sorts the page's history items into the article and trending lists, and load returns
 * all four.
 */
package app.forum.feed;

import android.app.Activity;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;
import java.util.List;

import app.feed.FeedRequestContext;
import app.feed.ForumFeedCallback;
import app.forum.data.FeedPageData;
import app.core.ColorUtils;
import app.util.ForumUtils;

/**
 * Fetches the data of the forum home's header cards in one forum_feed request. The result holds
 * one list per card, in the order of ForumFeedFragment.cardTypeOrder: notifications (13), gallery
 * (15), new articles (3, the feed's blog entries) and trending (2, the feed's topics).
 */
public class FeedCardsRequest {
    public final Activity activity;
    public final MelvodexForum melvodexForum;

    public FeedCardsRequest(Activity activity, MelvodexForum melvodexForum) {
        this.activity = activity;
        this.melvodexForum = melvodexForum;
    }

    /** Blocks until the feed answered; a failed request gives four empty lists. */
    public List<List<Object>> load(String forumId) {
        // The four lists exist before the call, so a failure or a page without history still gives
        // four lists at indices 0 to 3. Only indices 2 and 3 are filled here, and notifications
        // and gallery stay empty.
        final List<List<Object>> cards = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            cards.add(new ArrayList<>());
        }
        FeedRequestContext request = new FeedRequestContext(activity);
        // The listener runs during syncGetObject, before load returns; cards is final so the
        // anonymous class can add to it.
        request.callback = new FeedRequestContext.Listener() {
            @Override
            public void onFeedLoaded(FeedPageData page) {
                if (page == null || page.historyObjects == null) {
                    return;
                }
                for (Object item : page.historyObjects) {
                    // Items that are neither BlogListItem nor Topic are dropped.
                    if (item instanceof BlogListItem) {
                        cards.get(2).add(item);
                    } else if (item instanceof Topic) {
                        cards.get(3).add(item);
                    }
                }
            }
        };
        int fid = ColorUtils.parseInt(forumId);
        // Page 1 with cursor 0 asks for the first feed page. The call blocks the calling thread
        // until it answers.
        new OkTkAjaxAction(request.context).syncGetObject(
                ForumUtils.getForumFeedUrl(request.context, fid, 1, 0L), new ForumFeedCallback(request, fid));
        return cards;
    }
}

/*
 * A map step where null becomes an empty list, so the card is always emitted, with its position
 * taken from forumStatus.getId().
 */
package app.forum.feed;

import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

import app.forum.data.FeedItem;
import rx.functions.Func1;

/** The subscribed subforums become the type 6 card. */
public class SubscribedForumsMapper implements Func1<ArrayList<Sytaria>, FeedItem> {
    public final ForumFeedFragment home;

    public SubscribedForumsMapper(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public FeedItem call(ArrayList<Sytaria> subforums) {
        return new FeedItem<>(6, home.forumStatus.getId(), subforums == null ? new ArrayList<Sytaria>() : subforums);
    }
}

/*
 * Runs when subscribed. It reads the cached subforums for the forum's string id, wraps them in one
 * card keyed by the numeric id, emits the card and completes without touching the network.
 */
package app.forum.feed;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

import app.forum.data.FeedItem;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits the forum's cached top-level subforums as the type 4 card. An empty cache gives an empty
 * card; the subforum tree's get_category_sytaria event fills it in later.
 */
public class ForumListEmitter implements Action1<Emitter<FeedItem>> {
    public final ForumFeedFragment home;

    public ForumListEmitter(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public void call(Emitter<FeedItem> emitter) {
        ArrayList<Sytaria> subforums = TkForumDaoCore.getSytariaDao().fetchCategoryData(home.forumStatus.getForumId());
        // Null becomes an empty list, so the card always exists even before the tree has loaded.
        emitter.onNext(new FeedItem<>(4, home.forumStatus.getId(), subforums == null ? new ArrayList<Sytaria>() : subforums));
        emitter.onCompleted();
    }
}

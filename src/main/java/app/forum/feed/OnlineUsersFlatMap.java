/*
 * A flatMap step that always emits exactly one card, whatever the fetch returned.
 */
package app.forum.feed;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import app.feed.OnlineUsersFetcher;
import app.forum.data.FeedItem;
import rx.Observable;
import rx.functions.Func1;

/** The online users (or members) become the type 16 card; a failed call gives an empty card. */
public class OnlineUsersFlatMap implements Func1<OnlineUsersFetcher.OnlineUsersResult, Observable<FeedItem>> {
    public final ForumFeedFragment home;

    public OnlineUsersFlatMap(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public Observable<FeedItem> call(OnlineUsersFetcher.OnlineUsersResult result) {
        ArrayList<UserBean> users = new ArrayList<>();
        // A null or failed result leaves the list empty.
        if (result != null && result.success && result.users != null) {
            users.addAll(result.users);
        }
        FeedItem<ArrayList<UserBean>> item = new FeedItem<>(16, home.forumStatus.getId(), users);
        // A successful call with no users shows an empty card, while a failure or null result
        // hides it.
        item.visible = result != null && result.success;
        return Observable.just(item);
    }
}

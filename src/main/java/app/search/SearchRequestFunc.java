/*
 * Second step of a user search: for an online-users result it loads follow status for those users
 * and the keyword. It passes the signed-in user id, or null when logged out, then attaches the
 * follow data to the original result through ResultAttacher.
 */
package app.search;

import app.follow.FollowStatusLoader;
import app.feed.OnlineUsersFetcher;
import rx.Observable;
import rx.functions.Func1;

public class SearchRequestFunc implements Func1<OnlineUsersFetcher.OnlineUsersResult, Observable<OnlineUsersFetcher.OnlineUsersResult>> {

    public final SearchUserFragment fragment;
    public final String keyword;

    public SearchRequestFunc(SearchUserFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public Observable<OnlineUsersFetcher.OnlineUsersResult> call(OnlineUsersFetcher.OnlineUsersResult result) {
        String currentUserId = fragment.forumStatus.isLogin() ? fragment.forumStatus.getUserId() : null;
        return new FollowStatusLoader(fragment.activity).getFollowStatus(result.users, keyword, currentUserId)
                .map(new ResultAttacher(this, result));
    }
}

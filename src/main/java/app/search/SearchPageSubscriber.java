/*
 * Renders one page of user-search results into the search fragment. It chooses between the empty
 * state, the no-match message and the filled list, and marks ignored users as blocked. Every path
 * here hides the loading footer, and results replace the adapter's contents rather than being
 * appended.
 */
package app.search;

import com.boiseriders.R;
import com.melvodex.base.model.UserBean;

import app.feed.OnlineUsersFetcher;
import app.util.ForumUtils;

import java.util.List;

import rx.Subscriber;

public class SearchPageSubscriber extends Subscriber {

    public final SearchUserFragment fragment;

    public SearchPageSubscriber(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        fragment.showEmptyState(e.getMessage(), R.drawable.empty_topic);
        fragment.recyclerView.setFootViewVisible(false);
    }

    @Override
    public void onNext(Object o) {
        OnlineUsersFetcher.OnlineUsersResult onlineUsersResult = (OnlineUsersFetcher.OnlineUsersResult) o;
        List<UserBean> userList = onlineUsersResult.users;

        // Couldn't find any user
        if (!onlineUsersResult.success && (userList == null || userList.size() == 0)) {
            fragment.showEmptyState(onlineUsersResult.errorMessage, R.drawable.empty_topic);
            fragment.recyclerView.setFootViewVisible(false);
        } else {
            if (!ForumUtils.isCollectionEmpty(userList)) {
                List<String> ignoredUids = fragment.forumStatus.getIgnoredUidList();
                for (UserBean user : userList) {
                    // Ignored uids are strings, so the numeric fuid is converted before matching,
                    // e.g. fuid 42 matches "42".
                    if (ignoredUids.contains(String.valueOf(user.getFuid())))
                        user.setBlocking(true);
                }
                fragment.hideEmptyView();
            } else {
                fragment.showEmptyMessage(fragment.keyword);
            }

            fragment.recyclerView.setFootViewVisible(false);

            // finally update adapter
            UserSearchAdapter adap = fragment.adapter;
            // Clearing before adding makes each page replace the previous search, and a null list
            // leaves the adapter empty.
            adap.users.clear();
            if (userList != null)
                adap.users.addAll(userList);
            adap.notifyDataSetChanged();
        }
    }
}

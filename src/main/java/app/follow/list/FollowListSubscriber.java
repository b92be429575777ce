/*
 * Puts a loaded user list into the host's adapter, redraws it and removes its full-screen loading
 * view; completion and errors take no action.
 */
package app.follow.list;

import com.melvodex.base.model.UserBean;

import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Subscriber;

public class FollowListSubscriber extends Subscriber {

    public final FollowListFragment host;

    public FollowListSubscriber(FollowListFragment host) {
        this.host = host;
    }

    @Override
    public void onNext(Object object) {
        ArrayList<UserBean> userList = (ArrayList<UserBean>) object;
        // An empty list changes nothing, and the full-screen loading view stays.
        if (ForumUtils.isNotEmpty(userList)) {
            host.adapter.addUsers(userList);
            host.adapter.notifyDataSetChanged();
            host.adapter.removeFullScreenLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }
}

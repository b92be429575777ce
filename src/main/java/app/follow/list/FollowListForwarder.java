/*
 * Adapts UserListLoader's callback to FollowListCallback, passing the users straight through and
 * dropping them when no callback was given.
 */
package app.follow.list;

import account.request.UserListLoader;

import java.util.ArrayList;

public final class FollowListForwarder implements UserListLoader.UserListListener {

    private final FollowListHelper.FollowListCallback listener;

    public FollowListForwarder(FollowListHelper.FollowListCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onUsers(ArrayList users) {
        if (listener != null) {
            listener.onFollowListLoaded(users);
        }
    }
}

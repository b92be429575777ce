/*
 * Receives the members found by a search and fills the second page with the friends whose name or
 * email matches the current search text, followed by those members. Errors and completion are
 * ignored, so a failed search leaves the page as it was.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Shows the friends matching the search plus the members the search found on the friends page.
 */
public class LoadedUsersSubscriber extends Subscriber<List> {
    public final EmailContactActivity activity;

    public LoadedUsersSubscriber(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(List found) {
        List<UserBean> users = new ArrayList<>();
        for (UserBean user : activity.friendUsers) {
            if (ContactHelper.matches(activity.searchText, user.getForumUsernameOrTapaUserName(), user.getEmail())) {
                users.add(user);
            }
        }
        // Found members follow the friends, in the order they arrived.
        users.addAll((List<UserBean>) found);
        activity.loadPage(activity.pages[1], users);
    }
}

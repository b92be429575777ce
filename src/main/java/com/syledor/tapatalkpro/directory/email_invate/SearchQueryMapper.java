/*
 * Filters the activity's inviteContacts by the query with ContactHelper.matches, checking the name
 * from getForumUsernameOrTapaUserName and the email. It returns a new list in the original order,
 * and an empty query returns every contact.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * The search text to the contacts to invite that match it.
 */
public class SearchQueryMapper implements Func1<String, List<UserBean>> {
    public final EmailContactActivity activity;

    public SearchQueryMapper(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<UserBean> call(String query) {
        List<UserBean> users = new ArrayList<>();
        for (UserBean user : activity.inviteContacts) {
            if (ContactHelper.matches(query, user.getForumUsernameOrTapaUserName(), user.getEmail())) {
                users.add(user);
            }
        }
        return users;
    }
}

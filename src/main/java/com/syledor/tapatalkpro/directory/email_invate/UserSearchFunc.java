/*
 * Maps each search text to the Observable that ContactsFlatMapFunc.searchMembers returns for this
 * activity and that text, passing it on unchanged so each query runs its own member lookup.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import com.melvodex.base.model.UserBean;

import java.util.List;

import d.b.a.emailinvite.ContactsFlatMapFunc;
import rx.Observable;
import rx.functions.Func1;

/**
 * A typed search text looked up among the members on the server (by email).
 */
public class UserSearchFunc implements Func1<String, Observable<List<UserBean>>> {
    public final EmailContactActivity activity;

    public UserSearchFunc(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<List<UserBean>> call(String query) {
        return ContactsFlatMapFunc.searchMembers(activity, query);
    }
}

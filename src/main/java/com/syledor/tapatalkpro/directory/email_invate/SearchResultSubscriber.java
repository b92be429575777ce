/*
 * Puts each filtered contact list on the first page through the activity's loadPage. Errors and
 * completion are ignored, so the list last shown stays until a new one arrives.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.Subscriber;

/**
 * Shows the filtered contacts on the invite page.
 */
public class SearchResultSubscriber extends Subscriber<List<UserBean>> {
    public final EmailContactActivity activity;

    public SearchResultSubscriber(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(List<UserBean> users) {
        activity.loadPage(activity.pages[0], users);
    }
}

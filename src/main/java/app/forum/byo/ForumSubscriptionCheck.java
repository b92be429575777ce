/*
 * A logged-in session whose forum has a user id above 0 gets false at once and completes. A
 * logged-in session without one sets up a ForumAccountHolder whose listener is a
 * ForumCheckCallback wrapping this action and the emitter. It then either reports false straight
 * to that callback or requests the user-info URL and lets ForumAccountCallback handle the reply.
 * Without a login, the forum account is loaded through FeedNavigator with a RegisterTokenCallback
 * over the same emitter.
 */
package app.forum.byo;

import android.content.Context;

import app.constants.UserSession;
import app.feed.forum.ForumAccountHolder;
import app.feed.forum.ForumAccountCallback;
import app.signin.FeedNavigator;
import app.util.ForumUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits a boolean result for the given forum, either directly or after
 * looking up the forum account.
 */
public final class ForumSubscriptionCheck implements Action1<Emitter<Boolean>> {

    public final MelvodexForum forum;
    public final Context context;

    public ForumSubscriptionCheck(MelvodexForum forum, Context context) {
        this.forum = forum;
        this.context = context;
    }

    @Override
    public void call(Emitter<Boolean> e) {
        if (UserSession.getInstance().isLoggedIn()) {
            if (forum.getUserIdInt() > 0) {
                e.onNext(false);
                e.onCompleted();
            } else {
                // Look up the forum account and pass the result on to the callback.
                ForumAccountHolder holder = new ForumAccountHolder(context);
                MelvodexForum checkedForum = forum;
                ForumCheckCallback callback = new ForumCheckCallback(this, e);
                holder.listener = callback;
                holder.forum = checkedForum;
                UserSession session = UserSession.getInstance();
                // A session user id of 0 reports false through the callback and returns before any
                // request is made; the cast holds because the listener was set to a
                // ForumCheckCallback just above.
                if (session != null && session.getUserId() == 0) {
                    ForumCheckCallback holderCallback = (ForumCheckCallback) holder.listener;
                    if (holderCallback != null) {
                        holderCallback.onForumChecked(false, checkedForum);
                        return;
                    }
                }
                if (session != null && session.isLoggedIn()) {
                    int userId = session.getUserId();
                    // The URL is built for the session's user id, and the request uses the
                    // holder's context.
                    String url = ForumUtils.buildUserInfoUrl(holder.context, userId, true, false, false, false, false);
                    OkTkAjaxAction action = new OkTkAjaxAction(holder.context);
                    action.reportError = false;
                    action.request(url, new ForumAccountCallback(holder));
                } else {
                    ForumCheckCallback holderCallback = (ForumCheckCallback) holder.listener;
                    if (holderCallback != null) {
                        holderCallback.onForumChecked(false, holder.forum);
                    }
                }
            }
        } else {
            FeedNavigator navigator = new FeedNavigator(context);
            navigator.loadForumAccount(String.valueOf(forum.getId()),
                    new RegisterTokenCallback(this, e));
        }
    }
}

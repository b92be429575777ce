/*
 * Completes the login observable built by DateUtil. On failure it emits a TkRxException carrying
 * the code. On success it clears the status's loginExpire flag, caches the status when
 * ForumFollowConfig knows the forum, and then emits it.
 */
package app.core;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import account.request.ForumLoginRequest;

import app.endless.Analytics;
import app.util.ForumManager;

import rx.Subscriber;

public class LoginCallback implements ForumLoginRequest.ForumLoadCallback {
    public final DateUtil flow;
    public final Subscriber subscriber;

    public LoginCallback(DateUtil flow, Subscriber subscriber) {
        this.flow = flow;
        this.subscriber = subscriber;
    }

    @Override
    public void onFailure(int code, String message, String extra) {
        TkRxException tkRxException = new TkRxException(message, 0, new Exception());
        tkRxException.setErrorCode(code);
        subscriber.onError(tkRxException);
        subscriber.onCompleted();
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        forumStatus.loginExpire = false;
        // The lookup uses app.util.ForumManager, not the app.core class. A forum not found there
        // is still emitted, just not cached.
        if (ForumManager.ForumFollowConfig.instance.getForumByIdValue(forumStatus.melvodexForum.getId().intValue()) != null) {
            Analytics.cacheForumStatus(flow.request.context, forumStatus);
        }
        subscriber.onNext(forumStatus);
        subscriber.onCompleted();
    }
}

/*
 * Runs a forum login when subscribed and emits the resulting ForumStatus. call picks one of four
 * paths from the status: auto sign-in, SSO login by user name with a null password, login with the
 * user name and stored password, or no login at all. On the login paths the subscriber goes to a
 * LoginCallback, which emits the status or fails the stream.
 */
package app.core;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import account.request.ForumLoginRequest;
import account.request.LoginTask;

import rx.Observable;
import rx.Subscriber;

public class DateUtil implements Observable.OnSubscribe {
    public final ForumRequest request;
    public final ForumStatus status;

    public DateUtil(ForumRequest request, ForumStatus status) {
        this.request = request;
        this.status = status;
    }

    @Override
    public void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        ForumLoginRequest forumLoginRequest = new ForumLoginRequest(request.context, status, MelvodexEngine.CallMethod.SNC);
        LoginCallback loginCallback = new LoginCallback(this, subscriber);
        ForumStatus forumStatus = this.status;
        String userName = forumStatus.melvodexForum.getUserName();
        if (LoginTask.canAutoSignIn(forumStatus)) {
            forumLoginRequest.autoSignIn(loginCallback);
        } else if ((forumStatus.isSsoSign() || forumStatus.isSsoLogin()) && !BuildSource.isEmpty(userName) && !forumStatus.melvodexForum.hasPassword()) {
            forumLoginRequest.login(userName, null, false, false, null, loginCallback, null);
        } else if (!BuildSource.isEmpty(userName) && forumStatus.melvodexForum.hasPassword()) {
            forumLoginRequest.registerEmail = forumStatus.getRegisterEmail();
            forumLoginRequest.login(userName, forumStatus.melvodexForum.getPassword(), false, false, false, loginCallback, null);
        } else {
            // No usable credentials, so the stream completes with the status as given instead of
            // failing.
            subscriber.onNext(forumStatus);
            subscriber.onCompleted();
        }
    }
}

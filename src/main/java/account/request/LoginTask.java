/*
 * Signs a stored forum account in again for requests that found the session expired. execute wraps
 * a DateUtil built on a ForumRequest in an Observable. Unless the call method is SNC, it runs that
 * work on the io scheduler and delivers the result on the main thread. The emitted status or error
 * goes to the SignInCallback. canAutoSignIn tells callers whether the app account can sign in
 * without a stored forum password.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import app.constants.UserSession;
import app.core.DateUtil;
import app.core.ForumRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Signs the stored forum account in again, for requests that found the session expired, as
 * DateUtil signs it in when the forum opens: the app account's sign-in where the forum takes it,
 * else "login" with the saved user name and password; with neither, the status passes on as it is.
 */
public class LoginTask {

    public interface SignInCallback {
        void onSignInStatus(ForumStatus status);

        void onSignInFailed(int key, String errorMessage, String loginInfo);
    }

    public final Context context;
    public final ForumStatus forumStatus;
    public final MelvodexEngine.CallMethod callMethod;
    /** Sign in even when the forum reports a live session. */
    public boolean forceLogin;
    public SignInCallback callback;

    public LoginTask(Context context, ForumStatus forumStatus, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    /**
     * A forum that takes the app account's sign-in (SSO) can be signed in without a stored
     * forum password while the app account is signed in.
     */
    public static boolean canAutoSignIn(ForumStatus forumStatus) {
        // All four must hold. A forum with a stored password returns false even when SSO is on and
        // the app account is signed in.
        return forumStatus != null && forumStatus.melvodexForum != null
                && forumStatus.isSsoSign()
                && !forumStatus.melvodexForum.hasPassword()
                && UserSession.getInstance().isLoggedIn();
    }

    public void execute(final SignInCallback callback) {
        this.callback = callback;
        // DateUtil does the sign-in itself as the Observable's subscribe action, using a
        // ForumRequest for the stored forum account.
        Observable<ForumStatus> signIn = Observable.create(new DateUtil(new ForumRequest(context, forumStatus.melvodexForum, callMethod), forumStatus));
        // With SNC no schedulers are set, so the work and the callback run on the calling thread.
        if (callMethod != MelvodexEngine.CallMethod.SNC) {
            signIn = signIn.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        signIn.subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A TkRxException supplies its own code and message; any other error becomes code
                // -1 with the exception's message, and the third argument is always "".
                if (e instanceof TkRxException) {
                    callback.onSignInFailed(((TkRxException) e).getErrorCode(), ((TkRxException) e).getMsg(), "");
                } else {
                    callback.onSignInFailed(-1, e.getMessage(), "");
                }
            }

            @Override
            public void onNext(ForumStatus status) {
                callback.onSignInStatus(status);
            }
        });
    }
}

/*
 * A flatMap step after a forced login. It starts the forum's login screen by the status's numeric
 * id when the user is still logged out, then re-emits the same status unchanged.
 */
package app.forum.base;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

import rx.Observable;
import rx.functions.Func1;

/**
 * After a forced login: a status that is still not signed in (the stored login no longer works)
 * opens the forum's login screen; the status goes on either way.
 */
public class ForceLoginFunc implements Func1<ForumStatus, Observable<ForumStatus>> {
    public final Activity activity;

    public ForceLoginFunc(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ForumStatus> call(ForumStatus forumStatus) {
        // A null or finishing activity skips the screen silently, and the status is still passed
        // on.
        if (!forumStatus.isLogin() && activity != null && !activity.isFinishing()) {
            ForumLoginActivity.start(activity, forumStatus.getId().intValue(), null);
        }
        return Observable.just(forumStatus);
    }
}

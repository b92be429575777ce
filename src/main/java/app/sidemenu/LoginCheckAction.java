/*
 * RxJava emitter source that starts a profile sync for the activity's account info. It routes the
 * outcome into the emitter through AccountInfoCallback, so the stream yields one
 * PrefetchAccountInfo or an error.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import app.forum.join.sync.ProfileSyncer;
import rx.Emitter;
import rx.functions.Action1;

public class LoginCheckAction implements Action1<Emitter<PrefetchAccountInfo>> {
    public final SlidingMenuActivity activity;

    public LoginCheckAction(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Emitter<PrefetchAccountInfo> emitter) {
        new ProfileSyncer(
                SlidingMenuActivity.getAccountInfo(activity),
                activity
        ).syncProfile("abc@abc.abc", new AccountInfoCallback(this, emitter));
    }
}

/*
 * RxJava action that reloads the activity through its static reload method whenever a Boolean
 * arrives. The value itself is not read, so true and false act alike.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.functions.Action1;

public class ReloadAction implements Action1<Boolean> {
    public final SlidingMenuActivity activity;

    public ReloadAction(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean isWebErrorVisible) {
        SlidingMenuActivity.reload(activity);
    }
}

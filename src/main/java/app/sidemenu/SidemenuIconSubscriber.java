/*
 * Rx subscriber that casts each emitted value to a Drawable and sets it as the icon of the
 * activity's forum menu item; completion and errors do nothing.
 */
package app.sidemenu;

import android.graphics.drawable.Drawable;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.Subscriber;

public class SidemenuIconSubscriber extends Subscriber {
    public final SlidingMenuActivity activity;

    public SidemenuIconSubscriber(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        activity.forumMenuItem.setIcon((Drawable) o);
    }
}

/*
 * For each emitted item, sets install_tracked to true in the activity's default SharedPreferences,
 * written asynchronously by apply(). Items must be Strings because of the cast. Completion and
 * errors do nothing.
 */
package app.forum.flow;

import android.app.Activity;
import android.preference.PreferenceManager;

import rx.Subscriber;

public final class InstallTrackingSubscriber extends Subscriber {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public final Activity activity;

    public InstallTrackingSubscriber(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void onNext(Object object) {
        String result = (String) object;
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("install_tracked", true).apply();
    }
}

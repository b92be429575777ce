/*
 * Ends the prefix load: the loading indicator is hidden on a value, on completion or on error, and
 * a received prefix string is applied to the screen. Errors are not reported beyond hiding the
 * indicator.
 */
package app.forum.topic.ui;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import rx.Subscriber;

public class PrefixResultSubscriber extends Subscriber {

    public final EditTitlePrefixActivity activity;

    public PrefixResultSubscriber(EditTitlePrefixActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onCompleted() {
        activity.hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        activity.hideLoading();
    }

    @Override
    public void onNext(Object o) {
        String prefixText = (String) o;

        activity.hideLoading();
        activity.applyPrefix(prefixText);
    }
}

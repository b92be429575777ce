/*
 * Rx subscriber holding a category activity; it expects a Boolean result and takes no action on
 * completion or on error.
 */
package app.person.holder;

import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;

import rx.Subscriber;

public class FlagSubscriber extends Subscriber{

    public final CategoryHorizontalActivity activity;

    public FlagSubscriber (CategoryHorizontalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onNext(Object object) {
        // A value that is not a Boolean throws ClassCastException here.
        Boolean success = (Boolean) object;
    }
}

/*
 * A Boolean subscriber whose three callbacks do nothing, so every value, error and completion it
 * receives is dropped.
 */
package app.onboarding.interest;

import rx.Subscriber;

public final class BooleanSubscriber extends Subscriber<Boolean> {
    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) { }

    @Override
    public void onNext(Boolean aBoolean) { }
}

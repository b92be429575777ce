/*
 * Subscribes to the finish-task stream started by OrderCallback. When that stream completes or
 * fails, it clears the claimed mark on that callback's task through the shared KinManager; emitted
 * values are not read.
 */
package app.kin.offers;

import rx.Subscriber;

public class BalanceReleaseSubscriber extends Subscriber<Boolean> {

    public final OrderCallback owner;

    public BalanceReleaseSubscriber(OrderCallback orderCallback) {
        this.owner = orderCallback;
    }

    @Override
    public void onCompleted() {
        owner.owner.unmarkClaimed(owner.request);
    }

    @Override
    public void onError(Throwable e) {
        owner.owner.unmarkClaimed(owner.request);
    }

    @Override
    public void onNext(Boolean b) {

    }
}

/*
 * Completes an earn-order emitter from the Kin order result. On confirmation it emits true and
 * completes, then asks the manager to finish the task on the io scheduler; when that stream
 * completes or errors, BalanceReleaseSubscriber clears the claim. On failure the claim is cleared
 * first and the emitter then fails with the exception.
 */
package app.kin.offers;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.OrderConfirmation;

import app.forum.data.Task2;

import rx.Emitter;
import rx.schedulers.Schedulers;

public class OrderCallback implements KinCallback<OrderConfirmation> {

    public final KinManager owner;
    public final Emitter emitter;
    public final Task2 request;

    public OrderCallback(KinManager kinManager, Emitter emitter, Task2 request) {
        this.owner = kinManager;
        this.emitter = emitter;
        this.request = request;
    }

    @Override
    public void onResponse(OrderConfirmation result) {
        emitter.onNext(true);
        emitter.onCompleted();
        owner.finishTask(request).subscribeOn(Schedulers.io()).subscribe(new BalanceReleaseSubscriber(this));
    }

    @Override
    public void onFailure(KinEcosystemException exception) {
        owner.unmarkClaimed(request);
        emitter.onError(exception);
    }
}

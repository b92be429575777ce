/*
 * Turns a Kin order result into one boolean: true for a confirmation and false for a failure. The
 * emitter completes in both cases, so it never receives an error from this callback.
 */
package app.kin.offers;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.OrderConfirmation;

import rx.Emitter;

public class OrderEmitterCallback implements KinCallback<OrderConfirmation> {

    public final Emitter emitter;

    public OrderEmitterCallback(KinManager kinManager, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(OrderConfirmation result) {
        emitter.onNext(true);
        emitter.onCompleted();
    }

    @Override
    public void onFailure(KinEcosystemException exception) {
        emitter.onNext(false);
        emitter.onCompleted();
    }
}

/*
 * Runs after RestoreCheckSubscriber acknowledges its chosen purchase and sends that purchase to a
 * new PurchaseValidator that has no listener.
 */
package app.vip.purchase;

import app.purchase.IapPurchase;
import app.vip.PurchaseValidator;

import rx.Subscriber;

public class ValidationSubscriber extends Subscriber<Boolean> {
    public final RestoreValidationHandler handler;
    public final IapPurchase purchase;

    public ValidationSubscriber(RestoreValidationHandler restoreValidationHandler, IapPurchase iapPurchase) {
        this.handler = restoreValidationHandler;
        this.purchase = iapPurchase;
    }

    @Override
    public void onNext(Boolean bool) {
        RestoreValidationHandler restoreValidationHandler = this.handler;
        IapPurchase iapPurchase = this.purchase;
        // Unlike RestoreRetrySubscriber, validation starts only from onNext, so an acknowledgement
        // error leads to no validation call.
        new PurchaseValidator(restoreValidationHandler.activity, null).validatePurchase(iapPurchase);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
    }
}

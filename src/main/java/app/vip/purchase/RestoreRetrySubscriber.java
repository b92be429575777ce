/*
 * Continues the restore flow after a payload-less purchase is acknowledged: whatever the
 * acknowledgement outcome, the purchase is passed to
 * RestorePurchaseDialogHandler.validatePurchase.
 */
package app.vip.purchase;

import app.purchase.IapPurchase;

import rx.Subscriber;

public class RestoreRetrySubscriber extends Subscriber<Boolean> {
    public final RestorePurchaseDialogHandler handler;
    public final IapPurchase purchase;

    public RestoreRetrySubscriber(RestorePurchaseDialogHandler restorePurchaseDialogHandler, IapPurchase iapPurchase) {
        this.handler = restorePurchaseDialogHandler;
        this.purchase = iapPurchase;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        // An acknowledgement error does not stop the flow; validation runs exactly as on success.
        this.handler.validatePurchase(this.purchase);
    }

    @Override
    public void onNext(Boolean bool) {
        this.handler.validatePurchase(this.purchase);
    }
}

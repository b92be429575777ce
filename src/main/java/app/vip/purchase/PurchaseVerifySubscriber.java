/*
 * Receives the outcome of acknowledging an already owned purchase and, whether acknowledgement
 * succeeds or fails, continues to receipt validation through VipPurchaseHandler.validateReceipt.
 */
package app.vip.purchase;

import app.purchase.IapPurchase;

import rx.Subscriber;

public class PurchaseVerifySubscriber extends Subscriber<Boolean> {
    public final VipPurchaseHandler handler;
    public final IapPurchase purchase;

    public PurchaseVerifySubscriber(VipPurchaseHandler vipPurchaseHandler, IapPurchase iapPurchase) {
        this.handler = vipPurchaseHandler;
        this.purchase = iapPurchase;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        // An acknowledgement error does not end the flow; the purchase is validated exactly as on
        // success.
        VipPurchaseHandler.validateReceipt(this.handler, this.purchase);
    }

    @Override
    public void onNext(Boolean bool) {
        VipPurchaseHandler.validateReceipt(this.handler, this.purchase);
    }
}

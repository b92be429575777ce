/*
 * Picks the best restorable purchase from a purchase query result and sends it to validation.
 * Purchases failing isPurchaseAllowed are skipped, and among the rest the one ranking highest by
 * compareTo is kept. That purchase is acknowledged through BillingManager, bound to the activity
 * lifecycle, and then validated by ValidationSubscriber. An empty list, or a list with no allowed
 * purchase, goes straight to validatePurchase(null).
 */
package app.vip.purchase;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

import app.util.ForumUtils;
import app.purchase.BillingManager;
import app.purchase.IapPurchase;

public class RestoreCheckSubscriber extends Subscriber<List<IapPurchase>> {
    public final RestoreValidationHandler handler;

    public RestoreCheckSubscriber(RestoreValidationHandler restoreValidationHandler) {
        this.handler = restoreValidationHandler;
    }

    @Override
    public void onNext(List<IapPurchase> list) {
        RestoreValidationHandler restoreValidationHandler = this.handler;
        if (ForumUtils.isCollectionEmpty(list)) {
            restoreValidationHandler.validatePurchase(null);
            return;
        }
        Iterator<IapPurchase> it = list.iterator();
        IapPurchase iapPurchase = null;
        while (it.hasNext()) {
            IapPurchase next = it.next();
            // The strict less-than comparison keeps the earlier of two equally ranked purchases.
            if (restoreValidationHandler.isPurchaseAllowed(next) && (iapPurchase == null || iapPurchase.compareTo(next) < 0)) {
                iapPurchase = next;
            }
        }
        if (iapPurchase == null) {
            restoreValidationHandler.validatePurchase(null);
            return;
        }
        BillingManager.DEFAULT.acknowledgePurchase(restoreValidationHandler.activity, iapPurchase).compose(restoreValidationHandler.activity.bindToLifecycle()).subscribe(new ValidationSubscriber(restoreValidationHandler, iapPurchase));
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
    }
}

/*
 * Restore helper driven by RestoreCheckSubscriber that validates the chosen purchase, or null when
 * none qualifies, with no progress dialog and no result callback.
 */
package app.vip.purchase;

import app.purchase.IapPurchase;
import app.base.BaseActivity;
import app.vip.PurchaseValidator;

public class RestoreValidationHandler extends VipPurchaseBase {
    public BaseActivity activity;

    public RestoreValidationHandler(BaseActivity baseActivity, RestoreCheckSubscriber restoreCheckSubscriber) {
        this.activity = baseActivity;
    }

    public final void validatePurchase(IapPurchase iapPurchase) {
        new PurchaseValidator(this.activity, null).validatePurchase(iapPurchase);
    }
}

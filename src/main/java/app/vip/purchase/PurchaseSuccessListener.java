/*
 * Callback that VipPurchaseHandler invokes when purchase validation reports success.
 */
package app.vip.purchase;

public interface PurchaseSuccessListener {
    void onSuccess();
}

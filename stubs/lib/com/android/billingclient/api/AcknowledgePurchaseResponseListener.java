// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by the registry): acknowledge result.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

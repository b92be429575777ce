/*
 * Loads the owned subscription and in-app purchases synchronously from the billing client and
 * hands them to an Rx emitter as one list. Both queries run before either result is checked. The
 * subscription result gates everything, so a failed subscription query reports its own code even
 * if the in-app query succeeded. Entries with an unparsable SKU are logged and dropped, and award
 * SKUs are excluded from both groups.
 */
package app.purchase

import app.core.ErrorLogger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import com.melvodex.iap.SkuId
import rx.Emitter
import rx.functions.Action1

class AllPurchasesLoader(val repository: BillingManager) :
    Action1<Emitter<ArrayList<IapPurchase>>> {

    /**
     * Emits exactly one outcome: either the combined list followed by completion, or a single
     * error built from the first failing response code.
     */
    override fun call(t: Emitter<ArrayList<IapPurchase>>) {
        val outcome: ArrayList<IapPurchase> = ArrayList()
        val subsPurchases: Purchase.PurchasesResult = getBillingClient(repository).queryPurchases(BillingClient.SkuType.SUBS)
        val inAppPurchases: Purchase.PurchasesResult = getBillingClient(repository).queryPurchases(BillingClient.SkuType.INAPP)
        if (subsPurchases.billingResult.responseCode == BillingResponseCode.OK) {
            for (purchase in subsPurchases.purchasesList) {
                // An SKU that SkuId cannot parse is logged and the loop moves on, so one bad
                // record does not fail the whole load.
                val skuId = try {
                    SkuId.fromValue(purchase.sku)
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                    continue
                }
                // Only entries whose purchase state is 1 are kept, which makes the purchased flag
                // below true for every added entry.
                if (purchase.purchaseState == 1 && !SkuId.AWARD_SKU_SET.contains(skuId)) {
                    outcome.add(
                        IapPurchase(
                            skuId,
                            purchase.purchaseToken,
                            purchase.developerPayload,
                            purchase.purchaseState == 1,
                            purchase.isAcknowledged
                        )
                    )
                }
            }
            // This check sits inside the subscription branch, so in-app results are only read
            // after subscriptions succeeded, and subscription entries always come before in-app
            // entries in the output.
            if (inAppPurchases.billingResult.responseCode == BillingResponseCode.OK) {
                for (purchase in inAppPurchases.purchasesList) {
                    val skuId = try {
                        SkuId.fromValue(purchase.sku)
                    } catch (e: Exception) {
                        ErrorLogger.error(e)
                        continue
                    }
                    if (purchase.purchaseState == 1 && !SkuId.AWARD_SKU_SET.contains(skuId)) {
                        outcome.add(
                            IapPurchase(
                                SkuId.fromValue(purchase.sku),
                                purchase.purchaseToken,
                                purchase.developerPayload,
                                purchase.purchaseState == 1,
                                purchase.isAcknowledged
                            )
                        )
                    }
                }
                // Reached only when both response codes matched OK; an empty list is still emitted
                // if nothing qualified.
                t.onNext(outcome)
                t.onCompleted()
            } else {
                t.onError(
                    IAPException(
                        IAPError.fromCode(
                            inAppPurchases.billingResult.responseCode
                        )
                    )
                )
            }
        } else {
            t.onError(
                IAPException(
                    IAPError.fromCode(
                        subsPurchases.billingResult.responseCode
                    )
                )
            )
        }
    }
}

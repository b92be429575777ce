/*
 * Synchronously loads owned in-app purchases, reaching the billing manager through its
 * PurchasesWhenConnected owner, and keeps only award SKUs, the reverse of the filter in the other
 * loaders. The response code is not checked and purchase state is not filtered, so entries whose
 * state is not 1 come through with purchased set to false.
 */
package app.purchase

import app.core.ErrorLogger
import app.util.ForumUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.melvodex.iap.SkuId
import rx.Emitter
import rx.functions.Action1

class InAppPurchasesLoader(val owner: PurchasesWhenConnected) :
    Action1<Emitter<ArrayList<IapPurchase>>> {
    override fun call(t: Emitter<ArrayList<IapPurchase>>) {
        val outcome: ArrayList<IapPurchase> = ArrayList<IapPurchase>()
        val purchasesList: Purchase.PurchasesResult = getBillingClient(
            owner.repository
        ).queryPurchases(BillingClient.SkuType.INAPP)
        // When ForumUtils.isNotEmpty rejects the list, the loop is skipped and an empty list is
        // still emitted.
        if (ForumUtils.isNotEmpty(purchasesList.purchasesList)) {
            for (purchase in purchasesList.purchasesList) {
                try {
                    val skuId: SkuId = SkuId.fromValue(purchase.sku)
                    if (SkuId.AWARD_SKU_SET.contains(skuId)) {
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
                } catch (e: Exception) {
                    // Any failure while parsing or building one entry is logged, and only that
                    // entry is lost.
                    ErrorLogger.error(e)
                }
            }
        }
        // Always emits exactly one list and then completes; this loader never signals an error.
        t.onNext(outcome)
        t.onCompleted()
    }
}

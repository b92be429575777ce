/*
 * Converts a purchase-history response into one Rx emission: either a list of non-award purchases
 * that carry a developer payload, or an error mapped from the response code. Every kept record is
 * built with both purchased and acknowledged set to false.
 */
package app.purchase

import app.core.StringUtils
import app.core.ErrorLogger
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import com.melvodex.iap.SkuId
import rx.Emitter

class PurchaseHistoryEmitter(val emitter: Emitter<ArrayList<IapPurchase>>) :
    PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchaseHistoryRecordList: List<PurchaseHistoryRecord>?
    ) {
        // Code 0 is the only success path; every other code becomes an IAPException through
        // IAPError.fromCode.
        if (billingResult.responseCode == 0) {
            val outcome: ArrayList<IapPurchase> = ArrayList<IapPurchase>()
            // A null record list is treated like an empty one, so an empty list is emitted.
            if (purchaseHistoryRecordList != null) for (historyRecord in purchaseHistoryRecordList) {
                // Unparsable SKUs are logged and skipped without failing the response.
                val skuId = try {
                    SkuId.fromValue(historyRecord.sku)
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                    continue
                }
                // records without a usable payload are skipped
                if (!SkuId.AWARD_SKU_SET.contains(skuId)) {
                    if (StringUtils.isNotEmpty(historyRecord.developerPayload)) {
                        // The literal string "null" counts as missing, just as an empty payload
                        // does.
                        if ("null" != historyRecord.developerPayload) {
                            outcome.add(
                                IapPurchase(
                                    skuId,
                                    historyRecord.purchaseToken,
                                    historyRecord.developerPayload,
                                    false,
                                    false
                                )
                            )
                        }
                    }
                }
            }
            // Emits once and completes, so callers get at most one list per response.
            emitter.onNext(outcome)
            emitter.onCompleted()
        } else emitter.onError(IAPException(IAPError.fromCode(billingResult.responseCode)))
    }
}

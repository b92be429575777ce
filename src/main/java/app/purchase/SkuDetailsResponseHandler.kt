/*
 * Turns a Play Billing SKU details reply into SkuPriceInfo items for an Rx emitter and caches each
 * item in the owner repository's skuMap. The subscription flag comes from the SkuListQuery that
 * created the handler.
 */
package app.purchase

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import com.melvodex.iap.SkuId

import app.core.ErrorLogger

import rx.Emitter

internal class SkuDetailsResponseHandler(val owner: SkuListQuery, val skus:ArrayList<String>, val emitter: Emitter<List<SkuPriceInfo>>):
        SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        if (billingResult.responseCode == 0) {
            val skus = ArrayList<SkuPriceInfo>(this.skus.size)
            skuDetailsList!!.forEach {
                // If building an entry throws, it is logged and skipped, so the emitted list can
                // be shorter than the request.
                try {
                    val skuPriceInfo = SkuPriceInfo(
                            SkuId.fromValue(it.sku),
                            owner.subscription,
                            it.originalPrice)
                    skus.add(skuPriceInfo)
                    owner.repository.skuMap.put(skuPriceInfo.id, skuPriceInfo)
                } catch (e:Exception){
                    ErrorLogger.error(e)
                }
            }

            emitter.onNext(skus)
            emitter.onCompleted()
        } else {
            // A non-zero response code ends the stream with an error mapped from that code.
            emitter.onError(IAPException(IAPError.fromErrorCode(billingResult.responseCode)))
        }
    }
}

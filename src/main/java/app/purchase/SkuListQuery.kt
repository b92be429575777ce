/*
 * Requests price details for a fixed SKU group from the billing client. For subscriptions it uses
 * the monthly and then yearly VIP sets under the SUBS type; otherwise it uses the lifetime VIP set
 * under INAPP. The requested IDs, this query and the emitter go to SkuDetailsResponseHandler,
 * which receives the asynchronous response.
 */
package app.purchase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.melvodex.iap.SkuId
import rx.Emitter
import rx.functions.Action1

class SkuListQuery(val repository: BillingManager, val subscription: Boolean) :
    Action1<Emitter<List<SkuPriceInfo>>> {
    override fun call(t: Emitter<List<SkuPriceInfo>>) {
        val tkSkus: ArrayList<String>
        val prefix: String?
        if (subscription) {
            // Capacity is preset to the combined set sizes, so the list does not grow while it is
            // filled.
            tkSkus = ArrayList(SkuId.MONTHLY_VIP_SKU_SET.size + SkuId.YEARLY_VIP_SKU_SET.size)
            for (skuId in SkuId.MONTHLY_VIP_SKU_SET) {
                tkSkus.add(skuId.value)
            }
            for (skuId in SkuId.YEARLY_VIP_SKU_SET) {
                tkSkus.add(skuId.value)
            }
            prefix = BillingClient.SkuType.SUBS
        } else {
            tkSkus = ArrayList(SkuId.LIFETIME_VIP_SKU_SET.size)
            for (skuId in SkuId.LIFETIME_VIP_SKU_SET) {
                tkSkus.add(skuId.value)
            }
            prefix = BillingClient.SkuType.INAPP
        }
        val detailsParams: SkuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(ArrayList<String?>(tkSkus))
            .setType(prefix)
            .build()
        // Nothing is emitted here; emission depends on the handler passed in.
        getBillingClient(repository).querySkuDetailsAsync(detailsParams, SkuDetailsResponseHandler(this, tkSkus, t))
    }
}

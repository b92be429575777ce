/*
 * Keeps no prices itself; each lookup reads the manager's skuMap at call time. The static instance
 * starts bound to BillingManager.DEFAULT and, being a var, can be replaced or set to null.
 */
package app.common.billing

import app.purchase.BillingManager
import app.purchase.SkuPriceInfo
import com.melvodex.iap.SkuId

/**
 * Store prices fetched by the billing manager, by SKU. A SKU the store has not described yet has
 * no entry, so callers fall back to its default price.
 */
class SkuDetailsCache(private val manager: BillingManager) {

    fun getSkuDetails(skuId: SkuId): SkuPriceInfo? = manager.skuMap[skuId]

    companion object {
        @JvmStatic
        var instance: SkuDetailsCache? = SkuDetailsCache(BillingManager.DEFAULT)
    }
}

/*
 * Starts an asynchronous in-app purchase-history query whose response PurchaseHistoryEmitter
 * converts into emitter events.
 */
package app.purchase

import com.android.billingclient.api.BillingClient
import rx.Emitter
import rx.functions.Action1

class InAppPurchaseQuery(val repository: BillingManager) :
    Action1<Emitter<ArrayList<IapPurchase>>> {

    override fun call(t: Emitter<ArrayList<IapPurchase>>) {
        getBillingClient(repository).queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, PurchaseHistoryEmitter(t))
    }
}

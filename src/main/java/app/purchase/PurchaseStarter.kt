/*
 * Acknowledges a purchase as an Rx source. It builds acknowledge parameters from buildPayload()
 * and the purchase token, then reports the outcome as one boolean through BillingResultEmitter.
 */
package app.purchase

import com.android.billingclient.api.AcknowledgePurchaseParams
import rx.Emitter
import rx.functions.Action1

class PurchaseStarter(val request: BuyRequest) : Action1<Emitter<Boolean?>> {
    /**
     * Convenience constructor that wraps the manager and purchase in a BuyRequest.
     */
    constructor(manager: BillingManager, purchase: IapPurchase) : this(BuyRequest(manager, purchase))

    override fun call(t: Emitter<Boolean?>) {
        val purchaseToken = request.purchase.token
        val acknowledgeParams: AcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setDeveloperPayload(buildPayload())
            .setPurchaseToken(purchaseToken)
            .build()
        getBillingClient(request.manager).acknowledgePurchase(acknowledgeParams, BillingResultEmitter(t))
    }
}

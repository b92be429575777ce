/*
 * Helpers that the purchase code uses to reach BillingManager's store client and payload builder.
 * queryPurchaseHistory turns the client's callback-based history query into a one-shot Observable.
 * A PurchaseHistoryEmitter receives the store's reply and feeds the emitter.
 */
package app.purchase

import app.constants.UserSession
import com.android.billingclient.api.BillingClient
import rx.Emitter
import rx.Observable
import rx.functions.Action1

/** The store client of a connected manager. */
internal fun getBillingClient(manager: BillingManager): BillingClient = manager.billingClient

/** The encrypted payload (current user id) stored with a purchase. */
internal fun buildPayload(): String = BillingManager.buildPayload()

/** Purchase history of subscriptions (subscription = true) or one-time products. */
internal fun queryPurchaseHistory(manager: BillingManager, subscription: Boolean): Observable<ArrayList<IapPurchase>> {
    // The query starts only when subscribed, and again for each subscriber. BUFFER holds emitted
    // lists until the subscriber asks for them.
    return Observable.create(Action1<Emitter<ArrayList<IapPurchase>>> { emitter ->
        getBillingClient(manager).queryPurchaseHistoryAsync(
                if (subscription) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP,
                PurchaseHistoryEmitter(emitter))
    }, Emitter.BackpressureMode.BUFFER)
}

/** Registration time of the signed-in account; older payloads were "userId-timestamp". */
internal fun UserSession.getTimestamp(): Long = getCreatedTime()

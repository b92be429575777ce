/*
 * Turns an availability flag into the purchase-history stream: true zips two history queries and
 * concatenates their lists, while false yields an immediate PLAY_STORE_UNAVAILABLE error.
 */
package app.purchase

import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import rx.Observable
import rx.functions.Func1

class AvailabilityGate(val repository: BillingManager) :
    Func1<Boolean, Observable<List<IapPurchase>>?> {

    override fun call(t: Boolean): Observable<List<IapPurchase>>? {
        return if (t) {
            // zip waits for one list from each query; if either query errors, the combined stream
            // errors too.
            val purchases: Observable<List<IapPurchase>>? = Observable.zip(
                queryPurchaseHistory(repository, true),
                queryPurchaseHistory(repository, false),
                ListConcatenator
            )
            purchases
        } else Observable.error<List<IapPurchase>>(
            IAPException(
                IAPError.PLAY_STORE_UNAVAILABLE
            )
        )
    }
}

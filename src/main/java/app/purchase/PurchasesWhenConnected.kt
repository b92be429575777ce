/*
 * Maps a connection flag to the award in-app purchase stream: true creates a buffered
 * InAppPurchasesLoader source, and false an immediate PLAY_STORE_UNAVAILABLE error.
 */
package app.purchase

import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import rx.Emitter
import rx.Observable
import rx.functions.Func1

class PurchasesWhenConnected(val repository: BillingManager) :
    Func1<Boolean?, Observable<ArrayList<IapPurchase>>?> {

    override fun call(t: Boolean?): Observable<ArrayList<IapPurchase>> {
        // A null flag throws NullPointerException here rather than becoming an error event.
        return if (t!!) Observable.create<ArrayList<IapPurchase>>(
            InAppPurchasesLoader(this),
            Emitter.BackpressureMode.BUFFER
        ) else Observable.error<ArrayList<IapPurchase>>(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
    }
}

/*
 * Adapts the consume callback to an Rx emitter, emitting whether the response code was OK and then
 * completing; the purchase token passed to the callback is ignored.
 */
package app.purchase

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import rx.Emitter

class ConsumeResultEmitter(val emitter: Emitter<Boolean?>) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String?) {
        emitter.onNext(billingResult.responseCode == BillingResponseCode.OK)
        emitter.onCompleted()
    }
}

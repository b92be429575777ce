/*
 * Adapts the acknowledge callback to an Rx emitter: response code 0 emits true and any other code
 * emits false, then the emitter completes; it never signals an error.
 */
package app.purchase

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import rx.Emitter

class BillingResultEmitter(val emitter: Emitter<Boolean?>) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        emitter.onNext(java.lang.Boolean.valueOf(billingResult.responseCode == 0))
        emitter.onCompleted()
    }
}

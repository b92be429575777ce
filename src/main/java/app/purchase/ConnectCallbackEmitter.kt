/*
 * Maps connection callbacks to one boolean and completion; a failure emits false and drops the
 * message instead of signalling an error.
 */
package app.purchase

import rx.Emitter

class ConnectCallbackEmitter(val emitter: Emitter<Boolean?>) : PurchaseCallback {
    override fun success() {
        emitter.onNext(true)
        emitter.onCompleted()
    }

    override fun onError(errorMessage: String) {
        emitter.onNext(false)
        emitter.onCompleted()
    }
}

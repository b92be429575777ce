/*
 * Reports the outcome of a Kin tip payment. Errors are logged and their message toasted; a
 * received status result is logged, and its message toasted only when it succeeded.
 */
package app.dialogs

import app.core.ErrorLogger
import app.core.ToastUtils
import app.kin.offers.KinManager
import com.syledor.tapatalkpro.dialog.KinTipView
import rx.Subscriber

class TipSubscriber(private val tipView: KinTipView) : Subscriber<Any>() {

    override fun onError(e: Throwable) {
        // The timestamp passed is in whole seconds.
        ErrorLogger.log(2, "Tip Kin failed", System.currentTimeMillis() / 1000)
        ToastUtils.showShort(tipView.context, e.message)
    }

    override fun onNext(o: Any) {
        val result = o as KinManager.StatusResult
        ErrorLogger.log(2, "Tip Kin successfully", System.currentTimeMillis() / 1000)
        if (result.succeeded) {
            ToastUtils.showShort(tipView.context, result.message)
        }
    }

    override fun onCompleted() {

    }
}

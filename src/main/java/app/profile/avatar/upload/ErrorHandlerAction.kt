/*
 * Failure handler for the user-info refresh: logs the throwable, dismisses the progress dialog if
 * one exists, and toasts the error message.
 */
package app.profile.avatar.upload

import app.core.ErrorLogger
import app.core.ToastUtils
import rx.functions.Action1

class ErrorHandlerAction<T>(private val presenter: ProfilePresenterImpl) : Action1<T> {
    override fun call(t: T) {
        val e = t as Throwable
        ErrorLogger.error(e)
        presenter.progressHolder?.let {
            try {
                it.dialog.dismiss()
            } catch (e: Exception) {
            }

        }
        ToastUtils.showMessage(e.message)
    }
}

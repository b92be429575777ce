/*
 * Passes the SDK's consent result to an Rx emitter and completes it. With consent, it also
 * dismisses the shared progress dialog and installs a no-op UI callback.
 */
package app.dialogs

import app.consent2.ErrorMessage
import app.callback.ConsentCallback
import app.core.ErrorLogger
import app.dialogs.PrivacyDialogHelper.Companion.SdkInitializer
import com.selmemex.mobilesdk.SdkState
import rx.Emitter

class CompletionCallback(private val initializer: SdkInitializer, private val emitter: Emitter<Boolean>) : ConsentCallback {

    /**
     * No-op callback that replaces this one after consent, so later SDK results reach no emitter.
     */
    class EmptyCallback : ConsentCallback {
        override fun onResult(hasConsent: Boolean, error: ErrorMessage?) {
        }
    }

    override fun onResult(hasConsent: Boolean, error: ErrorMessage?) {
        ErrorLogger.debug("LRPrivacyManager" + hasConsent)
        ErrorLogger.debug("" + error)
        // The subscriber ignores the value, and completion makes DismissOnCompleteAction close the
        // same dialog again, on the main thread.
        emitter.onNext(hasConsent)
        emitter.onCompleted()
        if (hasConsent) {
            initializer.dialogRef.element?.let {
                try {
                    it.dialog.dismiss()
                } catch (ignored: Exception) {
                }
            }
            // This happens only when consent is given; without consent this callback stays
            // registered as SdkState.uiCallback.
            SdkState.uiCallback = EmptyCallback()
        }
    }
}

/*
 * Revokes consent in the store and repository using the caller's origin, clears the settings
 * store, then reports success or failure to the callback.
 */
package com.selmemex.mobilesdk

import app.callback.ConsentCallback
import app.consent2.ErrorMessage
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun revokeAllWithOriginCoroutine(origin: EventOrigin, callback: ConsentCallback) {
    try {
        withContext(Dispatchers.Default) {
            SdkState.instance.consentStore?.revokeConsent(origin)
            SdkState.instance.consentRepository?.revokeConsent(origin)
            SdkState.instance.settingsStore?.clearSettings()
        }
        callback.onResult(success = true, error = null)
    } catch (e: Exception) {
        // An exception in any step skips the steps after it, and its localized message is embedded
        // in the error text sent to the callback.
        callback.onResult(
            success = false, error = ErrorMessage(
                "Not able to revoke consent, error occurred ${e.localizedMessage}."
            )
        )
    }
}

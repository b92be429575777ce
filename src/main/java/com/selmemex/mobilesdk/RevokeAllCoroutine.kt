/*
 * Revokes consent in the consent store and repository, tagged with the API origin, clears the
 * settings store, then reports the result to the callback.
 */
package com.selmemex.mobilesdk

import app.callback.ConsentCallback
import app.consent2.ErrorMessage
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun revokeAllCoroutine(callback: ConsentCallback) {
    try {
        withContext(Dispatchers.Default) {
            SdkState.instance.consentStore?.revokeConsent(EventOrigin.API)
            SdkState.instance.consentRepository?.revokeConsent(EventOrigin.API)
            SdkState.instance.settingsStore?.clearSettings()
        }
        // This runs only after all three steps return, back on the caller's context; a null holder
        // is skipped without error and still counts as success.
        callback.onResult(success = true, error = null)
    } catch (e: Exception) {
        callback.onResult(
            success = false, error = ErrorMessage(
                "Not able to revoke consent, error occurred ${e.localizedMessage}."
            )
        )
    }
}

/*
 * Writes a possibly null consent with a caller-chosen origin to SdkState's three stores on the
 * default dispatcher, then reports success or failure through the callback.
 */
package com.selmemex.mobilesdk

import app.consent2.ErrorMessage
import app.callback.ConsentCallback
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GiveConsentWithOriginCoroutine(
    private val consentData: ConsentData?,
    private val origin: EventOrigin,
    private val callback: ConsentCallback
) {

    suspend fun dispatch() {
        try {
            withContext(Dispatchers.Default) {
                // A null consentData is passed on unchanged, and each store decides how to treat
                // it.
                SdkState.consentStore?.giveConsent(consentData, origin)
                SdkState.consentRepository?.giveConsent(consentData, origin)
                SdkState.settingsStore?.saveConsent(consentData)
            }
            // Reached only if no write threw, including when every store is null.
            callback.onResult(true, null)
        } catch (e: Exception) {
            // Earlier writes are not rolled back.
            callback.onResult(false, ErrorMessage("Not able to give consent, error occurred ${e.localizedMessage}."))
        }
    }
}

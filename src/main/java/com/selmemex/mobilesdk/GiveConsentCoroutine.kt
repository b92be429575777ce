/*
 * Writes a consent with API origin to SdkState's consent store, consent repository and settings
 * store on the default dispatcher, then reports the outcome through the callback.
 */
package com.selmemex.mobilesdk

import app.consent2.ErrorMessage
import app.callback.ConsentCallback
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GiveConsentCoroutine(private val consentData: ConsentData, private val callback: ConsentCallback) {

    suspend fun dispatch() {
        try {
            withContext(Dispatchers.Default) {
                // A null store is skipped, so missing stores still end in success.
                SdkState.consentStore?.giveConsent(consentData, EventOrigin.API)
                SdkState.consentRepository?.giveConsent(consentData, EventOrigin.API)
                SdkState.settingsStore?.saveConsent(consentData)
            }
            // Runs after withContext returns, so the callback fires on the caller's dispatcher.
            callback.onResult(true, null)
        } catch (e: Exception) {
            // Any exception from the three writes lands here, and writes done before it stay in
            // place.
            callback.onResult(false, ErrorMessage("Not able to give consent, error occurred ${e.localizedMessage}."))
        }
    }
}

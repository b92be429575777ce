/*
 * Writes the accept and deny flags into the consent source's preferences as the strings true or
 * false. When storage is null, nothing is written.
 */
package com.selmemex.mobilesdk.settings

import app.storage.ConsentSource
import com.selmemex.mobilesdk.GvlProvider
import com.selmemex.mobilesdk.SdkConfig
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.util.IconMapper.SelmeMexKey

/**
 * Records how the user last answered (accepted all, saved a choice, or denied), which decides how
 * soon the consent UI resurfaces (SdkState.checkUiResurface reads these flags).
 */
internal class SettingsStore(
    private val vendorListHolder: GvlProvider?,
    private val storage: ConsentSource?,
    private val configHolder: SdkConfig?
) {
    /** A null [consentData] means everything was accepted. */
    fun saveConsent(consentData: ConsentData?) {
        // Any non-null choice is saved as accept false and deny false, so only a full acceptance
        // sets accept to true.
        write(accepted = consentData == null, denied = false)
    }

    /** Consent was revoked: only the deny flag stays set. */
    fun clearSettings() {
        write(accepted = false, denied = true)
    }

    private fun write(accepted: Boolean, denied: Boolean) {
        // Both keys are written on every call, so neither flag keeps a stale value.
        storage?.run {
            writeString(preferences, SelmeMexKey.CONSENT_ACCEPT.value, accepted.toString())
            writeString(preferences, SelmeMexKey.CONSENT_DENY.value, denied.toString())
        }
    }
}

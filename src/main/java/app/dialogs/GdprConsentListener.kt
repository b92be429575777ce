/*
 * Receives the consent string from the consent library's message listener. On a message or an
 * error alike, it logs the string and sets the "gdpr_consent_string_updated" flag to true, using
 * the parent callback's context.
 */
package app.dialogs

import app.consent2.MessageListener
import app.core.ErrorLogger
import app.preferences.KinStatsHelper
import app.dialogs.PrivacyDialogHelper.Companion.SdkInitializer

class GdprConsentListener(private val parentCallback: SdkInitializer) : MessageListener {

    override fun onMessage(tcString: String) {
        ErrorLogger.debug("GDPR String: $tcString")
        KinStatsHelper.setBoolean(parentCallback.context, true, "gdpr_consent_string_updated")
    }

    override fun onError(tcString: String) {
        ErrorLogger.debug("GDPR String: $tcString")
        KinStatsHelper.setBoolean(parentCallback.context, true, "gdpr_consent_string_updated")
    }
}

/*
 * Re-runs GvlProvider's configuration filtering and then its translation step on the current
 * fallback list, using the configuration and language lists captured at construction.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration

internal class UseFallbackVendorListLambda(
    private val gvlProvider: GvlProvider,
    private val configuration: Configuration?,
    private val vendorListsByLanguage: Map<String, VendorList?>?,
) {
    operator fun invoke() {
        gvlProvider.applyConfiguration(gvlProvider.fallbackVendorList, configuration)
        gvlProvider.applyTranslations(gvlProvider.fallbackVendorList, vendorListsByLanguage)
    }
}

package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

// Fetches the global vendor list and the data configuration, then refreshes the dependent data.
internal suspend fun CoroutineScope.updateConsent() {
    // Fetch GVL in parallel, data configuration as well
    val gvl = async { SdkState.instance.fetchGvl() }
    // Both requests start before either is awaited, so they run concurrently; awaiting settings
    // also rethrows its failure.
    val settings = async { updateDataConfigurationCoroutine() }
    val gvlSuccess = gvl.await()
    settings.await()

    // Only continue when the GVL was updated
    if (gvlSuccess == true) {
        launch(Dispatchers.Main) { updateDataConfigCoroutine() }

        val ok = SdkState.eventBus?.checkTranslations(
            configuration = SdkState.configurationHolder?.configuration,
            selectedLanguage = SdkState.instance.getLocale()
        )
        if (ok == true) {
            SdkState.vendorListHolder?.saveVendorList(
                configuration = SdkState.configurationHolder?.configuration,
                vendorListsByLanguage = SdkState.eventBus?.cachedTranslations
            )
        }
    }
    // Runs whether or not the GVL fetch succeeded; these launches are not awaited, so this
    // function can return first.
    launch {
        updateDataDatabaseCoroutine()
    }

    launch {
        updateDataSyncCoroutine()
    }
}

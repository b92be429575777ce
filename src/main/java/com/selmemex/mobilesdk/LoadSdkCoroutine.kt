package com.selmemex.mobilesdk

import app.consent2.ErrorMessage
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.events.LREvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadSdkCoroutine(scope: CoroutineScope) {
    try {
        withContext(Dispatchers.IO) {
            loadSdkInner()
        }
        // Runs on the caller's dispatcher; startup follows only if loading succeeds.
        SdkState.instance.checkUiResurface()
        withContext(Dispatchers.IO) {
            sdkStartup()
        }

    } catch (e: Exception) {
        FeedHelper.logError(scope, e.localizedMessage)

        val unknownError = "Unknown error occurred!"

        // With no uiCallback the failure is only logged.
        SdkState.instance.uiCallback?.onResult(
            false,
            error = ErrorMessage(
                e.localizedMessage ?: unknownError
            )
        )
    }
}

/**
 * Fetches the configuration and the global vendor list (falling back to the saved or bundled list),
 * then decides whether GDPR applies.
 */
internal suspend fun loadSdkInner() = coroutineScope {
    updateConsent()
    SdkState.vendorListHolder?.let {
        if (it.serverVendorList == null) {
            UseFallbackVendorListLambda(it, SdkState.configurationHolder?.configuration, SdkState.eventBus?.cachedTranslations)()
        }
    }
    SdkState.checkIfGdprApplies()
}

/** Marks the SDK loaded once the UI check is done. */
internal fun sdkStartup() {
    SdkState.isInitialized = true
    SdkState.dispatchEvent(LREvent.LOADED)
}

package com.selmemex.mobilesdk

import app.consent2.ErrorMessage
import app.feed.helper.FeedHelper
import kotlinx.coroutines.CoroutineScope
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

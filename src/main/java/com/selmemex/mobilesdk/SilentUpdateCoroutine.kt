package com.selmemex.mobilesdk

import app.feed.helper.FeedHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the silent data update in the background and logs a failure instead of propagating it.
internal suspend fun CoroutineScope.silentUpdate() {
    try {
        // withContext waits for the jobs updateConsent launches, so their failures also reach this
        // catch.
        withContext(Dispatchers.IO) {
            updateConsent()
        }
    } catch (e: Exception) {
        FeedHelper.logWarning(this, "Silent update failed: ${e.localizedMessage}")
    }
}

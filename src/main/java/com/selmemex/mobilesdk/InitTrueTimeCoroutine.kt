/*
 * Initializes the time source. An IOException only logs a warning in the given scope that device
 * time will be used. Other exceptions reach the caller.
 */
package com.selmemex.mobilesdk

import app.feed.helper.FeedHelper
import app.truetime.TimeSource as TrueTimeManager
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

internal class InitTrueTimeCoroutine {

    suspend fun dispatch(scope: CoroutineScope) {
        try {
            TrueTimeManager.initialize()
        } catch (e: IOException) {
            FeedHelper.logWarning(scope, "NTP error occurred, device time will be used.")
        }
    }
}

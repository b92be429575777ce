/*
 * Starts a background silent update whenever the app comes to the foreground, if the SDK is
 * initialized and no update is already running.
 */
package com.selmemex.mobilesdk

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.feed.helper.FeedHelper.logDebug

class LRBackgroundObserver  : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // Foreground events that arrive before initialization are ignored.
        if (SdkState.isInitialized) {
            if (!SdkState.isSilentUpdateRunning) {
                logDebug(SdkState, "Updating data silently...")
                // Runs in a new scope on the Default dispatcher, so ON_START returns without
                // waiting.
                CoroutineScope(Dispatchers.Default).launch { silentUpdate() }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
    }

}

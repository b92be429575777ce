package com.selmemex.mobilesdk

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import o.a.n0

/**
 * Starts a silent data update each time the app comes to the foreground, unless the SDK is not
 * initialized yet.
 */
class LRBackgroundObserver  : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        if (SdkState.isInitialized) {
            // Skips the launch while an earlier silent update is still marked as running, so
            // updates never overlap.
            if (!SdkState.isSilentUpdateRunning) {
                logDebug(SdkState, "Updating data silently...")
                CoroutineScope(n0.a()).launch { SilentUpdateCoroutine() }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
    }

}

/*
 * Revokes all consent from the manager origin and, once the callback reports back, dispatches the
 * deny-all click and user-action-complete events.
 */
package com.selmemex.mobilesdk.ui.activity

import app.consent2.ErrorMessage
import app.callback.ConsentCallback
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DenyAllAction {

    fun run() {
        val eventOrigin = EventOrigin.MANAGER
        val callback = object : ConsentCallback {
            // Runs on success and failure alike, so both events fire even when the SDK was not
            // ready.
            override fun onResult(success: Boolean, errorMessage: ErrorMessage?) {
                SdkState.instance.dispatchEvent(LREvent.DENY_ALL_BUTTON_CLICKED)
                SdkState.instance.dispatchEvent(LREvent.USER_ACTION_COMPLETE)
            }
        }

        if (!SdkState.sdkReady) {
            val errorMessage = ErrorMessage("Not able to revoke all, until SDK is ready.")

            callback.onResult(false, errorMessage)
        } else {
            // Launched in a fresh main-dispatcher scope, so run returns before the revoke
            // finishes.
            CoroutineScope(Dispatchers.Main).launch {
                SdkState.instance.revokeAllWithOrigin(eventOrigin, callback)
            }
        }
    }
}

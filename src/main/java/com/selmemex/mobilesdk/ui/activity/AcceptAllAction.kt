/*
 * Grants consent from the manager origin, then reports the accept-all click and user-action
 * completion through SDK events.
 */
package com.selmemex.mobilesdk.ui.activity

import app.consent2.ErrorMessage
import app.callback.ConsentCallback
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.EventOrigin

internal class AcceptAllAction {

    fun run() {
        val callback = object : ConsentCallback {
            // Both events fire on every result, success or failure; the error message is ignored.
            override fun onResult(success: Boolean, errorMessage: ErrorMessage?) {
                SdkState.instance.dispatchEvent(LREvent.ACCEPT_ALL_BUTTON_CLICKED)
                SdkState.instance.dispatchEvent(LREvent.USER_ACTION_COMPLETE)
            }
        }

        SdkState.instance.giveConsent(callback, null, EventOrigin.MANAGER)
    }
}

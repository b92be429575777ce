/*
 * Notifies EventStatusListenerCommandHandler with true plus SdkState's database and
 * shared-preferences storage, then returns SdkState.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.tcfcommands.EventStatusListenerCommandHandler

internal class DispatchEventSecondCoroutine {

    suspend fun dispatch() = SdkState.apply {
        EventStatusListenerCommandHandler.notify(true, database, sharedPreferencesStorage)

    }
}

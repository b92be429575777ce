/*
 * Holds an error message; dispatch returns SdkState through an empty apply block.
 */
package com.selmemex.mobilesdk

import app.consent2.ErrorMessage

internal class DispatchErrorCoroutine(private val error: ErrorMessage) {

    suspend fun dispatch() = SdkState.apply {
    }

}

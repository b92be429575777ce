/*
 * Holds an event; dispatch returns SdkState through an empty apply block.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.events.LREvent

internal class DispatchEventCoroutine(private val event: LREvent) {

    suspend fun dispatch() = SdkState.apply {
    }
}

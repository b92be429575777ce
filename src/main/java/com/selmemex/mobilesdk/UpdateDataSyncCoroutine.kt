/*
 * Sends the DAU log only when shouldSendDau returns true.
 */
package com.selmemex.mobilesdk

internal suspend fun updateDataSyncCoroutine() {
    if (SdkState.instance.shouldSendDau()) {
        SdkState.instance.sendDauLog()
    }
}

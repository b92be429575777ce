/*
 * Suspends while the shared SDK state fetches its configuration.
 */
package com.selmemex.mobilesdk

internal suspend fun updateDataConfigurationCoroutine() {
    SdkState.instance.fetchConfiguration()
}

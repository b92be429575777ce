/*
 * Has the vendor list holder run its GVL change check, given stored preferences and the current
 * configuration.
 */
package com.selmemex.mobilesdk

internal suspend fun updateDataConfigCoroutine() {
    SdkState.instance.vendorListHolder?.checkIfGvlIsChanged(
        SdkState.instance.sharedPreferencesStorage,
        SdkState.instance.configurationHolder?.configuration
    )
}

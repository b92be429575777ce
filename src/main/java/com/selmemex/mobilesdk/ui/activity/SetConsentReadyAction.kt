/*
 * Marks consent saved; button text sizes sync only when config has loaded and custom mode is on.
 */
package com.selmemex.mobilesdk.ui.activity

internal class SetConsentReadyAction(private val screen: ParentHomeScreen) : () -> Unit {
    override fun invoke() {
        screen.isConsentSaved = true
        if (screen.hasConfigLoaded && screen.isCustomMode) {
            screen.syncButtonTextSizes()
        }
    }
}

/*
 * Marks config loaded and syncs button text sizes if consent is already saved and custom mode is
 * on.
 */
package com.selmemex.mobilesdk.ui.activity

internal class SetManagerReadyAction(private val screen: ParentHomeScreen) : () -> Unit {
    override fun invoke() {
        screen.hasConfigLoaded = true
        if (screen.isConsentSaved && this@SetManagerReadyAction.screen.isCustomMode) {
            this@SetManagerReadyAction.screen.syncButtonTextSizes()
        }
    }
}

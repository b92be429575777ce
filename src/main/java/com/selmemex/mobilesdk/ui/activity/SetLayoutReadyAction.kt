/*
 * Turns on custom mode; whichever ready action sets the last of the three flags triggers the sync.
 */
package com.selmemex.mobilesdk.ui.activity

internal class SetLayoutReadyAction(private val screen: ParentHomeScreen) : () -> Unit {
    override fun invoke() {
        screen.isCustomMode = true
        if (screen.isConsentSaved && screen.hasConfigLoaded) {
            screen.syncButtonTextSizes()
        }
    }
}

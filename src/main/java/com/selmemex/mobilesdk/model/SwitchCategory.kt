/*
 * Holds one list row's id, label, icon, type code and switch state.
 */
package com.selmemex.mobilesdk.model

/**
 * A row of the purposes, features and vendor details lists: a name with an icon and, when
 * withSwitch, a consent switch. type: 96 purpose, 97 special purpose, 98 leg. int. purpose,
 * 99 feature, 100 special feature.
 */
data class SwitchCategory(
    val id: Int,
    val name: String?,
    val leadingIconDrawable: Int = 0,
    var isTurned: Boolean = false,
    val isFlexible: Boolean = true,
    val type: Int = 0,
    val locked: Boolean = false,
    val withSwitch: Boolean = true
) {
    /**
     * turned is an alias of isTurned, and without the JvmName both setters would compile to
     * setTurned and clash.
     */
    @set:JvmName("setTurnedValue")
    var turned: Boolean
        get() = isTurned
        set(value) {
            isTurned = value
        }
}

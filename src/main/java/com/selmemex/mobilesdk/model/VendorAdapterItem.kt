package com.selmemex.mobilesdk.model

/**
 * Every field is nullable with a default; id defaults to 9999, not null.
 */
data class VendorAdapterItem(
    var id: Int? = 9999,
    val name: String? = "",
    var isTurned: Boolean? = false,
    val type: Int? = 0,
    var isCustom: Boolean? = false,
    val claimsConsent: Boolean? = false,
    val isLocked: Boolean? = false
) {
    /** Whether the row's switch can be used; the purpose details rows set it. */
    var enabled: Boolean? = true

    /** The purpose details screen's form of the row: the same fields under its own names. */
    constructor(
        itemId: Int? = 9999,
        itemName: String? = "",
        turned: Boolean? = false,
        adapterType: Int? = 0,
        enabled: Boolean? = true,
        isCustom: Boolean? = false
    ) : this(itemId, itemName, turned, adapterType, isCustom, false, false) {
        this.enabled = enabled
    }

    val itemId: Int? get() = id
    val itemName: String? get() = name
    val adapterType: Int? get() = type
    @set:JvmName("setTurnedValue")
    var turned: Boolean?
        get() = isTurned
        set(value) {
            isTurned = value
        }
}

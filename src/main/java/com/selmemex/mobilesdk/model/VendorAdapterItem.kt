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
)

/*
 * Holds a vendor's id with optional purpose and special-feature id sets, both null by default.
 */
package com.selmemex.mobilesdk.model

data class VendorData(
    val vendorId: Int,
    val purposesIds: Set<Int>? = null,
    val specialFeaturesIds: Set<Int>? = null
)

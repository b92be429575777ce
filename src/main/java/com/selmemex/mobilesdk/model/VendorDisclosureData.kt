/*
 * Serializable link from a vendor id to its disclosures; since every field has a default, missing
 * keys still decode.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

@Serializable
data class VendorDisclosureData(
    var id: Int = 0,
    var vendorId: Int? = null,
    var content: List<Disclosure>? = null
)

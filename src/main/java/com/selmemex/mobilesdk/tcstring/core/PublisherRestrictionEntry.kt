/*
 * A serializable publisher restriction whose vendor ids are read from the JSON key
 * restrictedVendors, with a check that every field is present and in range.
 */
package com.selmemex.mobilesdk.tcstring.core

import com.selmemex.mobilesdk.model.PubRestrictionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublisherRestrictionEntry(
        val purposeId: Int? = null,
        val restrictionType: Int? = null,
        @SerialName("restrictedVendors")
        val vendors: Set<Int>? = null
) {

    /**
     * True only if no field is null, restrictionType lies within the NOT_ALLOWED to UNDEFINED
     * values inclusive, and purposeId and every vendor id are positive; an empty vendor set
     * passes.
     */
    fun isValid(): Boolean = !(
            purposeId == null ||
                    restrictionType == null ||
                    vendors == null) && !(
            (restrictionType ?: 0) < PubRestrictionType.NOT_ALLOWED.value ||
                    (restrictionType ?: 0) > PubRestrictionType.UNDEFINED.value ||
                    (purposeId ?: 0) <= 0 ||
                    vendors?.any { it <= 0 } != false
            )
}

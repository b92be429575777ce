/*
 * Holds consent settings decoded with kotlinx.serialization. Every field defaults to null, so any
 * key missing from the input decodes as null rather than failing.
 */
package com.selmemex.mobilesdk.model.configuration

import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import kotlinx.serialization.Serializable

/**
 * publisherRestrictions is a var, so it can be replaced after decoding, and each entry in it may
 * itself be null.
 */
@Serializable
data class ConsentDataConfiguration(
    val vendors: Set<Int>? = null,
    val handleLegIntOnAcceptAndDenyAll: Boolean? = null,
    val publisher: PublisherConfiguration? = null,
    var publisherRestrictions: Set<PublisherRestrictionEntry?>? = null
) {

    // Null restriction entries are skipped; a missing vendor set is invalid.
    fun isValid(): Boolean =
        publisherRestrictions?.all { it == null || it.isValid() } ?: true && vendors?.all { it > 0 } ?: false
}

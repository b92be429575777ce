package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * Contains the response with the disclosures.
 *
 * [disclosures] The list of disclosures.
 */
@Serializable
data class DisclosureResponse (
    val disclosures: List<Disclosure>?
)

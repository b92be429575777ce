package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * Describes a disclosure.
 *
 * [identifier] The identifier of the disclosure, for example a cookie name.
 *
 * [type] The type of the disclosure.
 *
 * [maxAgeSeconds] The max age, in seconds.
 *
 * [domain] The domain of the disclosure.
 *
 * [purposes] The IDs of the purposes that apply to this disclosure.
 */
@Serializable
data class Disclosure(
    val identifier: String? = null,
    val type: DisclosureType? = null,
    val maxAgeSeconds: Long? = null,
    val domain: String? = null,
    val purposes: List<Int>? = null
)

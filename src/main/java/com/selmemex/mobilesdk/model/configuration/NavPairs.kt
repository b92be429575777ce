/*
 * Serializable record of three integers; each key is required in input but may be null.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

@Serializable
data class NavPairs(
        val id: Int?,
        val listOf: Int?,
        val position: Int?
)

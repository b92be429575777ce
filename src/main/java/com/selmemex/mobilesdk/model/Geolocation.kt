package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/** The user's location as the geolocation service answers it. */
@Serializable
data class Geolocation(
    val country: String? = null,
    val region: String? = null
)

package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * Where the consent notice applies: everywhere ([allCountries]), or in [countries] when
 * [includeSelection] is true, or outside them when it is false.
 */
@Serializable
data class GeoTargeting(
    val allCountries: Boolean? = null,
    val countries: List<String>? = null,
    val includeSelection: Boolean? = null
)

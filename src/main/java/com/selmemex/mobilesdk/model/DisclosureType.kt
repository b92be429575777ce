package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describes the possible types of disclosures.
 */
@Serializable
enum class DisclosureType {
    /**
     * Serialized form uses these lowercase names, not the constant names.
     */
    @SerialName("cookie")
    COOKIE,
    @SerialName("web")
    WEB,
    @SerialName("app")
    APP
}

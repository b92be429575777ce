package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A record for the daily-active-users stream: Base64 JSON data keyed by audit id.
 */
@Serializable
data class DauLog(
    @SerialName("Data") val data: String,
    @SerialName("PartitionKey") val partitionKey: String
)

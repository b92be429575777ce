package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A record for the audit log stream: the JSON of a [LogData], Base64-encoded, keyed by audit id.
 */
@Serializable
data class AuditLog(
    @SerialName("Data") val data: String,
    @SerialName("PartitionKey") val partitionKey: String
)

/*
 * Serializable pair of nullable strings read from the keys SequenceNumber and ShardId, which are
 * renamed to camelCase properties.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither property has a default, so decoding needs both keys present, though either may hold
 * null.
 */
@Serializable
data class LogResponse(
    @SerialName("SequenceNumber")
    val sequenceNumber: String?,
    @SerialName("ShardId")
    val shardId: String?
)

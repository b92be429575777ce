package com.selmemex.mobilesdk.model

/**
 * A purpose (listOf 96) or special feature (listOf 100) link shown under a notice entry;
 * position is its index within its own group.
 */
data class ConsentNotice(
    val name: String?,
    val iconResource: Int,
    val id: Int,
    val listOf: Int,
    val position: Int
)

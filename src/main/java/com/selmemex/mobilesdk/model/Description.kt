package com.selmemex.mobilesdk.model

/**
 * One text block of a privacy manager list entry, with an optional tip shown under it.
 */
data class Description(
    val text: String?,
    val tip: String?
)

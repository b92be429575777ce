/*
 * Carries the values a TCF ping reports, as the ping handler builds them from SDK state and
 * storage.
 */
package com.selmemex.mobilesdk.model.tcfcommands

data class PingReturn(
    val gdprApplies: Boolean?,
    val cmpLoaded: Boolean,
    val cmpStatus: String?,
    val displayStatus: String?,
    val apiVersion: String?,
    val cmpVersion: Int?,
    val cmpId: Int?,
    val gvlVersion: Int?,
    val tcfPolicyVersion: Int?
)

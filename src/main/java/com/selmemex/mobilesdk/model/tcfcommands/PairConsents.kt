package com.selmemex.mobilesdk.model.tcfcommands

/**
 *  @suppress
 */
internal class PairConsents(
    val consents: Map<String, Boolean>,
    val legitimateInterests: Map<String, Boolean>
)

package com.selmemex.mobilesdk.model.tcfcommands

/**
 *  @suppress
 */
class PairConsents(
    val consents: Map<String, Boolean>,
    val legitimateInterests: Map<String, Boolean>
)

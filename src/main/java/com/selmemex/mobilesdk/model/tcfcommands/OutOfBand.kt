package com.selmemex.mobilesdk.model.tcfcommands

/**
 *  @suppress
 */
data class OutOfBand(val allowedVendors: Map<String, Boolean>, val disclosedVendors: Map<String, Boolean>)

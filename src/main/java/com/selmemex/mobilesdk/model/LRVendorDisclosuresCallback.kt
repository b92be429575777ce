package com.selmemex.mobilesdk.model

/**
 * Receives a vendor's device storage disclosures (an empty list when none could be loaded).
 */
interface LRVendorDisclosuresCallback {
    fun invoke(disclosures: List<Disclosure>)
}

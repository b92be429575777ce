package com.selmemex.mobilesdk.model

import consent.model.PublisherConsent

/**
 * The ids a user allowed, handed to SdkState.giveConsent; null sets fall back to the vendor list.
 */
data class ConsentData(
    var specialFeaturesAllowed: MutableSet<Int>? = null,
    var purposesAllowed: MutableSet<Int>? = null,
    var purposesLegIntAllowed: MutableSet<Int>? = null,
    var vendorsAllowed: MutableSet<Int>? = null,
    var vendorLegIntAllowed: MutableSet<Int>? = null,
    var publisherTransparencyConsent: PublisherConsent? = null
)

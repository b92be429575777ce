package consent.model

/**
 * Carries the publisher outcomes that VendorListCallback copies into ConsentState.enabledFallback
 * and ConsentState.ready.
 */
data class PublisherConsent(val givenConsent: Boolean, val givenLegIntConsent: Boolean)

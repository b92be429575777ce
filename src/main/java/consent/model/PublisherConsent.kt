package consent.model

/**
 * Carries the publisher outcomes that VendorListCallback copies into ConsentState.publisherPurposeConsent
 * and ConsentState.publisherLegIntConsent.
 */
data class PublisherConsent(val givenConsent: Boolean, val givenLegIntConsent: Boolean)

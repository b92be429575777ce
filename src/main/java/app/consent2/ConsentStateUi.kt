/*
 * Gives ConsentState extra names for the privacy manager screens; every alias forwards to one
 * ConsentState member with no logic of its own, except isLegIntOnly. The set and list aliases
 * return the live mutable collections. An id added or removed through any alias therefore changes
 * ConsentState and every other alias of that member. The language aliases call getCurrentLanguage
 * on each access. isLegIntOnly is true only for a purpose listed in legIntPurposes and absent from
 * purposes. With purpose 3 in both lists it is false, and without a publisher configuration it is
 * false.
 */
package app.consent2

import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.PublisherConfiguration

// The privacy manager screens' names for ConsentState's members. The consent sets follow
// ConsentData's order (see VendorListCallback): purposeConsentIds holds the purpose consents,
// specialFeatureOptInIds the special feature opt-ins, purposeLegIntIds the purpose legitimate interests,
// consentedVendorIds the vendor consents and vendorLegIntIds the vendor legitimate interests.

val ConsentState.purposeConsents: MutableSet<Int> get() = purposeConsentIds
/**
 * specialConsents, specialFeatureConsents and specialFeatureOptIns are one set, so a change
 * through one shows in the others.
 */
val ConsentState.specialConsents: MutableSet<Int> get() = specialFeatureOptInIds
val ConsentState.specialFeatureConsents: MutableSet<Int> get() = specialFeatureOptInIds
val ConsentState.specialFeatureOptIns: MutableSet<Int> get() = specialFeatureOptInIds
val ConsentState.legIntConsents: MutableSet<Int> get() = purposeLegIntIds
val ConsentState.purposeLegitimateInterests: MutableSet<Int> get() = purposeLegIntIds
/**
 * otherConsents is purposeLegIntIds as well, not a separate set.
 */
val ConsentState.otherConsents: MutableSet<Int> get() = purposeLegIntIds
val ConsentState.vendorConsents: MutableSet<Int> get() = consentedVendorIds
val ConsentState.vendorLegIntConsents: MutableSet<Int> get() = vendorLegIntIds
val ConsentState.vendorLegitimateInterests: MutableSet<Int> get() = vendorLegIntIds

/** Purposes some vendor asks consent for, and those some vendor claims legitimate interest for. */
val ConsentState.flexiblePurposeIds: MutableList<Int> get() = purposeIds
val ConsentState.flexibleLegIntPurposeIds: MutableList<Int> get() = vendorLegIntPurposeIds

val ConsentState.publisherConfig: PublisherConfiguration? get() = publisherConfiguration
val ConsentState.localization: LangLocalization? get() = langLocalization
/**
 * Null when there is no publisher configuration, which is different from an empty list.
 */
val ConsentState.legIntEnabledConfig: List<Int>? get() = publisherConfiguration?.legIntPurposes

/** The publisher's consent and legitimate interest switches. */
var ConsentState.publisherTurned: Boolean
    get() = publisherPurposeConsent
    set(value) {
        // This is the only writable alias. Setting it changes what publisherConsent reads, since
        // both use publisherPurposeConsent.
        publisherPurposeConsent = value
    }
val ConsentState.publisherConsent: Boolean get() = publisherPurposeConsent
val ConsentState.publisherLegitimateInterest: Boolean get() = publisherLegIntConsent
/**
 * legIntEnabled reads the same flag as publisherLegitimateInterest, not the configured purposes
 * that legIntEnabledConfig returns.
 */
val ConsentState.legIntEnabled: Boolean get() = publisherLegIntConsent

val ConsentState.userLanguage: String get() = getCurrentLanguage()
val ConsentState.selectedLanguage: String get() = getCurrentLanguage()
fun ConsentState.language(): String = getCurrentLanguage()
fun ConsentState.languageCode(): String = getCurrentLanguage()
fun ConsentState.currentLanguage(): String = getCurrentLanguage()

fun ConsentState.isPurposeAllowed(purposeId: Int): Boolean = isPurposeInVendorList(purposeId)
fun ConsentState.isSpecialFeatureAllowed(id: Int): Boolean = isSpecialFeatureInList(id)
fun ConsentState.canShowPurpose(purpose: Purpose): Boolean = isPurposeVisible(purpose)
fun ConsentState.addPurposeDetails(purpose: Purpose, list: MutableList<Category>, language: String) =
    addPurposeCategory(purpose, list, language)
fun ConsentState.addSpecialFeatureDetails(feature: SpecialFeature, list: MutableList<Category>, language: String) =
    addSpecialFeatureCategory(feature, list, language)
/**
 * toMutableList makes a new list on every call, so editing the result does not change
 * ConsentState, unlike the set aliases above.
 */
fun ConsentState.getConsentNoticeList(): MutableList<ConsentNotice> = buildConsentNotices().toMutableList()
fun ConsentState.consentNotices(): MutableList<ConsentNotice> = buildConsentNotices().toMutableList()
fun ConsentState.isAllConsented(): Boolean = hasConsentForAllVendors()

/** The publisher row shows its switches only for what the publisher declares. */
fun ConsentState.isConsentAllowed(): Boolean = hasPublisherPurposes()
fun ConsentState.isLegIntAllowed(): Boolean = hasPublisherLegIntPurposes()
fun ConsentState.showPublisherConsent(): Boolean = hasPublisherPurposes()
fun ConsentState.showPublisherLegitimateInterest(): Boolean = hasPublisherLegIntPurposes()
/**
 * isDefaultVendorsEnabled answers the same question as isLegIntAllowed.
 */
fun ConsentState.isDefaultVendorsEnabled(): Boolean = hasPublisherLegIntPurposes()
fun ConsentState.isVendorAllowed(vendor: Vendor): Boolean = hasPurposes(vendor)
fun ConsentState.isVendorLegIntAllowed(vendor: Vendor): Boolean = hasLegIntPurposes(vendor)
fun ConsentState.showVendorConsent(vendor: Vendor): Boolean = hasPurposes(vendor)
fun ConsentState.showVendorLegitimateInterest(vendor: Vendor): Boolean = hasLegIntPurposes(vendor)
fun ConsentState.hasLegitimateInterest(vendor: Vendor): Boolean = hasLegIntPurposes(vendor)

/** A publisher purpose declared only on legitimate interest gets no consent switch. */
fun ConsentState.isLegIntOnly(purposeId: Int): Boolean =
    publisherConfiguration?.legIntPurposes?.contains(purposeId) == true &&
        publisherConfiguration?.purposes?.contains(purposeId) != true

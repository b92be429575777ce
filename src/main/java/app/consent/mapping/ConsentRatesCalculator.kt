/*
 * Sorts a stored consent state into a ConsentRatesEvent. It decodes the core and custom consent
 * strings and compares what they grant with what the vendor list and the SDK publisher config
 * declare. Early exits cover the GDPR flag with status 0, an empty string and a missing vendor
 * list. A second gate returns NO_CONSENT when neither string carries any publisher-level grant.
 * Otherwise twelve containsAll checks, taken in pairs, choose between FULL_CONSENT and
 * PARTIAL_CONSENT.
 */
package app.consent.mapping

import app.consent3.ConsentStringParser
import com.selmemex.mobilesdk.model.ConsentRatesEvent
import com.selmemex.mobilesdk.model.VendorList
import tcstring.publisher.TcSegmentParser

internal object ConsentRatesCalculator {
    /**
     * The method keeps no state and builds new ConsentStringParser instances on each call, so
     * calls share nothing.
     */
    @Suppress("LongParameterList")
    fun evaluateConsentRate(
        consentString: String,
        customConsentString: String,
        vendorList: VendorList?,
        sdkConfig: com.selmemex.mobilesdk.SdkConfig?,
        status: Int?,
        gdprApplies: Boolean?
    ): ConsentRatesEvent {
        // A status of 0 with the flag set is reported as GDPR not applied
        if (gdprApplies == true && status == 0) {
            return ConsentRatesEvent.GDPR_NOT_APPLIED
        }

        // Both the consent string and the custom consent string are required
        if (consentString.isEmpty() || customConsentString.isEmpty()) {
            return ConsentRatesEvent.UNKNOWN
        }

        val coreConsent = ConsentStringParser().decode(consentString)
        val customConsent = ConsentStringParser().decode(customConsentString)

        // Without a vendor list there is nothing to compare against
        if (vendorList == null) {
            return ConsentRatesEvent.UNKNOWN
        }

        // The as-cast throws ClassCastException when coreSegment holds a non-null object of
        // another type. A null segment makes every later lookup on it null, or an empty set after
        // orEmpty.
        val coreSegment = coreConsent.coreSegment as TcSegmentParser?
        val customSegment = customConsent.coreSegment as TcSegmentParser?

        // Determine the consent state
        if (!(
            coreSegment?.getCustomPurposes()?.isNullOrEmpty() == false ||
            customSegment?.getCustomPurposes()?.isNullOrEmpty() == false ||
            coreSegment?.getPubPurposesConsents()?.isEmpty() == false ||
            customSegment?.getPubPurposesConsents()?.isEmpty() == false ||
            coreSegment?.getPublisherRestrictionIds()?.isNullOrEmpty() == false ||
            customSegment?.getPublisherRestrictionIds()?.isNullOrEmpty() == false
        )) {
            // This point is reached only when neither segment has custom purposes, publisher
            // purpose consents or restriction ids. Legitimate interest counts only if some vendor
            // declares an LI purpose and the union of both segments' publisher LI purposes is
            // non-empty. A null core segment makes it false even when the custom segment has LI
            // purposes.
            val hasLegitimateInterest = vendorList.vendorsList?.flatMap {
                    it.legIntPurposes.orEmpty()
                }?.isNotEmpty() == true &&
                coreSegment?.getPubPurposesLegitimateInterests()?.union(
                    customSegment?.getPubPurposesLegitimateInterests() ?: listOf()
                )?.isNotEmpty() == true

            // NO_CONSENT also needs every publisherTc purpose and LI purpose list to be empty. A
            // null publisherTc or null list counts as empty because of the != true test.
            if (!hasLegitimateInterest &&
                coreConsent.publisherTc?.getPurposeIds()?.isNotEmpty() != true &&
                customConsent.publisherTc?.getPurposeIds()?.isNotEmpty() != true &&
                coreConsent.publisherTc?.getLegIntPurposeIds()?.isNotEmpty() != true &&
                customConsent.publisherTc?.getLegIntPurposeIds()?.isNotEmpty() != true
            ) {
                return ConsentRatesEvent.NO_CONSENT
            }
        }

        // Holds the ids of vendors that declare at least one purpose. A null vendorsList gives an
        // empty set.
        val vendorsCustomConsent = vendorList.vendorsList?.filter {
            it.purposes.isNullOrEmpty().not()
        }?.map { it.id }?.toSet() ?: emptySet()

        val vendorsLiCustomConsent = vendorList.vendorsList?.filter {
            it.legIntPurposes.isNullOrEmpty().not()
        }?.map { it.id }?.toSet() ?: emptySet()

        // Union of every purpose id declared by any vendor, with duplicates collapsed.
        val vendorsPurposeSet = vendorList.vendorsList?.flatMap {
            it.purposes.orEmpty()
        }?.toSet() ?: emptySet()

        val vendorsLiSet = vendorList.vendorsList?.flatMap {
            it.legIntPurposes.orEmpty()
        }?.toSet() ?: emptySet()

        // Publisher purposes from the SDK config count only when enabled is exactly true. A
        // disabled, null or absent publisher gives an empty set.
        val vendorListsPurposeSet = sdkConfig?.configuration?.consentDataConfig?.publisher?.let {
            if (it.enabled == true) {
                it.purposes?.map { it.toInt() }?.toSet() ?: emptySet()
            } else emptySet()
        } ?: emptySet()
        val vendorListsLiSet = sdkConfig?.configuration?.consentDataConfig?.publisher?.let {
            if (it.enabled == true) {
                it.legIntPurposes?.map { it.toInt() }?.toSet() ?: emptySet()
            } else emptySet()
        } ?: emptySet()

        // Ids from the custom string are offset: purposes by 24, vendors by 10000
        val pubAllowedPurposesSet = coreSegment?.getPubPurposesConsents().orEmpty().union(
            customSegment?.getPubPurposesConsents().orEmpty().map { it + 24 })
        // Example: core LI purposes {2, 7} and custom LI purposes {1} give {2, 7, 25}.
        val pubAllowedLiSet = coreSegment?.getPubPurposesLegitimateInterests().orEmpty().union(
            customSegment?.getPubPurposesLegitimateInterests().orEmpty().map { it + 24 })
        val pubAllowedCustomPurposesSet = coreSegment?.getCustomPurposes().orEmpty().union(
            customSegment?.getCustomPurposes().orEmpty().map { it + 10000 })
        // Restriction ids take the same 10000 offset as custom purposes, so custom restriction 3
        // becomes 10003.
        val pubRestrictionsSet =
            coreSegment?.getPublisherRestrictionIds().orEmpty().union(
                customSegment?.getPublisherRestrictionIds().orEmpty().map { it + 10000 })

        // Flex sets are read from each string's publisherTc rather than its core segment, and the
        // custom string's ids are again offset by 24.
        val pubFlexPurposesSet = coreConsent.publisherTc?.getPurposeIds().orEmpty().union(
            customConsent.publisherTc?.getPurposeIds().orEmpty().map { it + 24 })
        val pubFlexLiSet =
            coreConsent.publisherTc?.getLegIntPurposeIds().orEmpty().union(customConsent.publisherTc?.getLegIntPurposeIds().orEmpty().map { it + 24 })

        // Each pair of containsAll calls tests set equality, so any id found on only one side
        // yields PARTIAL_CONSENT, while two empty sets count as equal. Example: vendor purposes
        // {1, 2} against allowed purposes {1, 2, 25} fail vendorsPurposeSet.containsAll, so the
        // result is PARTIAL_CONSENT.
        return if (
            vendorsCustomConsent.containsAll(pubAllowedCustomPurposesSet) &&
            pubAllowedCustomPurposesSet.containsAll(vendorsCustomConsent) &&
            vendorsLiCustomConsent.containsAll(pubRestrictionsSet) &&
            pubRestrictionsSet.containsAll(vendorsLiCustomConsent) &&
            vendorsPurposeSet.containsAll(pubAllowedPurposesSet) &&
            pubAllowedPurposesSet.containsAll(vendorsPurposeSet) &&
            vendorsLiSet.containsAll(pubAllowedLiSet) &&
            pubAllowedLiSet.containsAll(vendorsLiSet) &&
            vendorListsPurposeSet.containsAll(pubFlexPurposesSet) &&
            pubFlexPurposesSet.containsAll(vendorListsPurposeSet) &&
            vendorListsLiSet.containsAll(pubFlexLiSet) &&
            pubFlexLiSet.containsAll(vendorListsLiSet)
        ) {
            ConsentRatesEvent.FULL_CONSENT
        } else {
            ConsentRatesEvent.PARTIAL_CONSENT
        }
    }
}

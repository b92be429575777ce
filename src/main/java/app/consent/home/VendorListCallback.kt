/*
 * Handles the vendor-list load result for ParentHomeScreen. It stores the list in ConsentState and
 * merges the TC string data from SdkState's consent store and consent repository into one
 * ConsentData. It then fills ConsentState's id collections from that data or, when neither source
 * has data, from the vendors' own legitimate interest purposes. The caller-owned BooleanRef flags
 * carry shared state: vendorListLoaded is set on success, and needsRefresh decides whether the
 * screen is rebuilt from savedState afterwards. A null list only logs the error.
 */
package app.consent.home

import android.os.Bundle
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import kotlin.jvm.internal.Ref
import app.feed.helper.FeedHelper
import app.consent2.*
import app.consent2.ErrorMessage
import tcstring.publisher.TcSegmentParser
import consent.model.PublisherConsent

/**
 * The Ref.BooleanRef parameters are mutable boxes, so writes to vendorListLoaded.element are
 * visible to whoever created them.
 */
class VendorListCallback(val screen: ParentHomeScreen, val vendorListLoaded: Ref.BooleanRef,
                         val needsRefresh: Ref.BooleanRef, val savedState: Bundle?) {

    /**
     * Stores the loaded vendor list and derives the consent state from the stored TC string data
     */
    fun onVendorListLoaded(vendorList: VendorList?, error: ErrorMessage?) {
        // The let returns Unit for a non-null list, so the elvis logging at the end runs only when
        // vendorList is null, and vendorListLoaded then stays unchanged.
        vendorList?.let {
            vendorListLoaded.element = true
            ConsentState.vendorList = it

            val consentStore = SdkState.consentStore
            val tcStringData = consentStore?.tcStringData

            val consentRepository = SdkState.consentRepository
            val cmpTcStringData = consentRepository?.tcStringData

            val configuration = SdkState.configurationHolder?.configuration

            val consentData =
                    if (tcStringData == null && cmpTcStringData == null) {
                        null
                    } else {
                        val allowedSpecialFeatures = mutableSetOf<Int>()
                        val allowedPurposes = mutableSetOf<Int>()
                        val allowedPurposesLegInt = mutableSetOf<Int>()
                        val allowedVendors = mutableSetOf<Int>()
                        val allowedVendorLegInt = mutableSetOf<Int>()

                        tcStringData?.let {
                            // coreSegment must be a TcSegmentParser, otherwise the cast throws
                            // ClassCastException; ids from the consent store go into the sets
                            // unshifted.
                            val tcSegmentParser: TcSegmentParser = it.coreSegment as TcSegmentParser
                            allowedSpecialFeatures.addAll(tcSegmentParser.getSpecialFeatureConsents())
                            allowedPurposes.addAll(tcSegmentParser.getPubPurposesConsents())
                            allowedPurposesLegInt
                                    .addAll(tcSegmentParser.getPubPurposesLegitimateInterests())
                            allowedVendors.addAll(tcSegmentParser.getCustomPurposes())
                            allowedVendorLegInt.addAll(tcSegmentParser.getPublisherRestrictionIds())
                        }

                        // Repository ids are shifted so they sit apart from store ids in the same
                        // sets: special features by 12, purposes by 24, custom and restriction ids
                        // by 10000, so repository purpose 3 becomes 27.
                        cmpTcStringData?.let {
                            val tcSegmentParser: TcSegmentParser = it.coreSegment as TcSegmentParser
                            allowedSpecialFeatures
                                    .addAll(tcSegmentParser.getSpecialFeatureConsents().map { it + 12 })
                            allowedPurposes
                                    .addAll(tcSegmentParser.getPubPurposesConsents().map { it + 24 })
                            allowedPurposesLegInt
                                    .addAll(tcSegmentParser.getPubPurposesLegitimateInterests().map { it + 24 })
                            allowedVendors.addAll(tcSegmentParser.getCustomPurposes().map { it + 10000 })
                            allowedVendorLegInt
                                    .addAll(tcSegmentParser.getPublisherRestrictionIds().map { it + 10000 })
                        }

                        // Publisher-segment purpose ids from both sources, with repository ids
                        // shifted by 24 as above; an absent segment contributes nothing.
                        val allowedVendorsResult =
                                (tcStringData?.publisherTc?.getPurposeIds() ?: emptySet())
                                        .plus(cmpTcStringData?.publisherTc?.getPurposeIds()?.map { it + 24 }
                                                ?: emptySet())
                        val allowedVendorLegIntResult =
                                (tcStringData?.publisherTc?.getLegIntPurposeIds() ?: emptySet())
                                        .plus(cmpTcStringData?.publisherTc?.getLegIntPurposeIds()?.map { it + 24 }
                                                ?: emptySet())

                        // locked is true only when configured publisher purposes are non-empty and
                        // either some publisher purpose id was found or lockedPurposes is
                        // configured non-empty; with no ids and no lockedPurposes it is false
                        // whatever purposes holds.
                        val locked =
                                if (allowedVendorsResult.isNotEmpty() ||
                                        configuration?.consentDataConfig?.publisher?.lockedPurposes?.isNotEmpty() == true) {
                                    configuration?.consentDataConfig?.publisher?.purposes?.isNotEmpty() ?: false
                                } else {
                                    false
                                }

                        // Same rule for legitimate interest, checked against legIntPurposes
                        // instead of purposes.
                        val legIntLocked =
                                if (allowedVendorLegIntResult.isNotEmpty() ||
                                        configuration?.consentDataConfig?.publisher?.lockedPurposes?.isNotEmpty() == true) {
                                    configuration?.consentDataConfig?.publisher?.legIntPurposes?.isNotEmpty()
                                            ?: false
                                } else {
                                    false
                                }

                        // Publisher consent exists only when the publisher config is enabled; it
                        // is null otherwise, including when the configuration is missing.
                        val pubCons =
                                if (configuration?.consentDataConfig?.publisher?.enabled == true) {
                                    PublisherConsent(locked, legIntLocked)
                                } else null

                        ConsentData(allowedSpecialFeatures, allowedPurposes, allowedPurposesLegInt,
                                allowedVendors, allowedVendorLegInt, pubCons)
                    }

            // Must be stored before the else branch below, which reads the id sets back through
            // ConsentState.consentData.
            ConsentState.consentData = consentData

            // Let's try to figure out what is enabled and disabled
            if (consentData == null) {
                // Fallback: each vendor with legitimate interest purposes has its id added once.
                // Its legitimate interest purposes are collected into purposeLegIntIds without
                // repeats.
                ConsentState.vendorList?.vendorsList?.forEach { globalVendor ->
                    if ((globalVendor.legIntPurposes?.size ?: 0) > 0 &&
                            !ConsentState.vendorLegIntIds.contains(globalVendor.id)) {
                        // These collections are not cleared here, so ids from earlier calls
                        // remain, and the contains checks keep them unique across calls.
                        ConsentState.vendorLegIntIds.add(globalVendor.id)
                    }
                    globalVendor.legIntPurposes?.forEach { legIntPurpose ->
                        val intLegIntPurpose = legIntPurpose.toInt()
                        if (!ConsentState.purposeLegIntIds.contains(intLegIntPurpose)) {
                            ConsentState.purposeLegIntIds.add(intLegIntPurpose)
                        }
                    }
                }
            } else {
                // Both publisher flags fall back to false when no publisher transparency consent
                // is present.
                ConsentState.publisherPurposeConsent = consentData.publisherTransparencyConsent?.givenConsent ?: false

                ConsentState.publisherLegIntConsent =
                        ConsentState.consentData?.publisherTransparencyConsent?.givenLegIntConsent ?: false

                // These assignments replace ConsentState's collections with the merged sets rather
                // than adding to them; a missing set becomes a new empty one.
                ConsentState.specialFeatureOptInIds = ConsentState.consentData?.specialFeaturesAllowed ?: mutableSetOf()
                ConsentState.purposeConsentIds = ConsentState.consentData?.purposesAllowed ?: mutableSetOf()
                ConsentState.purposeLegIntIds = ConsentState.consentData?.purposesLegIntAllowed ?: mutableSetOf()
                ConsentState.consentedVendorIds = ConsentState.consentData?.vendorsAllowed ?: mutableSetOf()
                ConsentState.vendorLegIntIds = ConsentState.consentData?.vendorLegIntAllowed ?: mutableSetOf()
            }

            // Add purpose ids
            ConsentState.vendorList?.vendorsList?.forEach {
                // Runs after both branches, so purposeIds and vendorLegIntPurposeIds gather every
                // vendor's purposes; null lists add nothing.
                ConsentState.purposeIds.addAll(it.purposes ?: emptyList())
                ConsentState.vendorLegIntPurposeIds.addAll(it.legIntPurposes ?: emptyList())
            }

            // Remove duplicates
            ConsentState.purposeIds = ConsentState.purposeIds.toSet().toMutableList()
            // toSet keeps first-occurrence order, so [1, 2, 1, 3] becomes [1, 2, 3]; purposeIds on
            // the line above is deduplicated the same way.
            ConsentState.vendorLegIntPurposeIds = ConsentState.vendorLegIntPurposeIds.toSet().toMutableList()

            // Refresh if necessary
            if (needsRefresh.element) {
                // Rebuilds the screen only when the caller flagged it, passing the saved instance
                // state through, which may be null.
                screen.setupScreen(savedState)
            }
        } ?: FeedHelper.logError(this, "Get globalVendorList error: $error")
    }
}

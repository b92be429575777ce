/*
 * Holds the consent screen's shared state as one process-wide mutable singleton: the loaded
 * configuration, vendor list and publisher settings, plus sets of the ids the user has chosen. Its
 * helpers only read that state, so callers must assign the nullable fields first; while a field is
 * null, the predicates that depend on it return false and the builders add nothing.
 * buildConsentNotices turns vendor-list purposes and special features into notices.
 * hasConsentForAllVendors checks consentedVendorIds against every vendor that declares purposes,
 * gated by publisherPurposeConsent.
 */
package app.consent2

import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.PublisherConfiguration
import com.selmemex.mobilesdk.model.configuration.UiConfig

object ConsentState {
    var uiConfig: UiConfig? = null
    var langLocalization: LangLocalization? = null
    var configuration: Configuration? = null
    var vendorList: VendorList? = null
    var consentData: ConsentData? = null
    var publisherConfiguration: PublisherConfiguration? = null
    /**
     * Read by hasConsentForAllVendors, but only while the publisher configuration is enabled.
     * Starts false, so that check fails until it is set.
     */
    var publisherPurposeConsent: Boolean = false
    var purposeIds: MutableList<Int> = ArrayList()
    var vendorLegIntPurposeIds: MutableList<Int> = ArrayList()
    /**
     * These LinkedHashSets drop repeated ids and keep insertion order.
     */
    var specialFeatureOptInIds: MutableSet<Int> = LinkedHashSet()
    var purposeConsentIds: MutableSet<Int> = LinkedHashSet()
    var purposeLegIntIds: MutableSet<Int> = LinkedHashSet()
    /**
     * hasConsentForAllVendors compares this set with the ids of vendors that declare purposes.
     */
    var consentedVendorIds: MutableSet<Int> = LinkedHashSet()
    var vendorLegIntIds: MutableSet<Int> = LinkedHashSet()
    var publisherLegIntConsent: Boolean = true

    fun hasPurposes(vendor: Vendor): Boolean {
        return !vendor.purposes.isNullOrEmpty()
    }

    fun hasLegIntPurposes(vendor: Vendor): Boolean {
        return !vendor.legIntPurposes.isNullOrEmpty()
    }

    fun isLockedPurpose(purposeId: Int): Boolean {
        // A null configuration, or a null locked-purpose list, gives false rather than throwing.
        return publisherConfiguration?.lockedPurposes?.contains(purposeId) == true
    }

    fun hasPublisherLegIntPurposes(): Boolean {
        return publisherConfiguration?.legIntPurposes.isNullOrEmpty().not()
    }

    /**
     * Read fresh from SdkState on each call, so a locale change shows up on the next build.
     */
    fun getCurrentLanguage(): String {
        return com.selmemex.mobilesdk.SdkState.getLocale()
    }

    fun isPurposeInVendorList(purposeId: Int): Boolean {
        val purposesList = vendorList?.purposesList
        return purposesList?.any { it.id == purposeId } == true
    }

    /**
     * Lists purpose notices first, then special-feature notices. Each section numbers its own
     * entries from 0. A fourth-argument constant tells the two kinds apart: 96 for purposes, 100
     * for special features. Returns an empty list when vendorList is null.
     */
    fun buildConsentNotices(): List<ConsentNotice> {
        val notices = ArrayList<ConsentNotice>()
        val language = getCurrentLanguage()

        var counter = 0
        vendorList?.purposesList?.forEach { purpose ->
            if (isPurposeInVendorList(purpose.id)) {
                notices.add(
                    ConsentNotice(
                        purpose.getTranslated(language).name,
                        Purpose.Icons.getIconById(purpose.id),
                        purpose.id,
                        96,
                        counter
                    )
                )
                counter++
            }
        }

        // Resetting the counter restarts the index for the special-feature section. With two
        // purposes and one feature, the indices are 0, 1, then 0.
        counter = 0
        vendorList?.specialFeaturesList?.forEach { feature ->
            if (isSpecialFeatureInList(feature.id)) {
                notices.add(
                    ConsentNotice(
                        feature.getTranslated(language).name,
                        SpecialFeature.Icons.getIconById(feature.id),
                        feature.id,
                        100,
                        counter
                    )
                )
                counter++
            }
        }

        return notices
    }

    fun hasPublisherPurposes(): Boolean {
        return publisherConfiguration?.purposes.isNullOrEmpty().not()
    }

    /**
     * Returns false when vendorList or its vendors list is null. An empty vendors list gives true,
     * because 0 matches 0.
     */
    fun hasConsentForAllVendors(): Boolean {
        val vendorsList = vendorList?.vendorsList
        val vendorsWithPurposes = vendorsList?.filter { hasPurposes(it) }
        val vendorIdsWithPurposes = vendorsWithPurposes?.map { it.id }?.distinct()
        val intersectingVendors =
            vendorIdsWithPurposes?.filter { consentedVendorIds.contains(it) }
        // Example: vendors 1, 2 and 3 declare purposes and the consented set is {1, 3}. Two ids
        // intersect, which is fewer than 3, so the result is false.
        val isAllConsented =
            intersectingVendors != null && intersectingVendors.size == (vendorsWithPurposes?.size ?: 0)
        val isPublisherEnabled = publisherConfiguration?.enabled
        // With the publisher configuration enabled, the publisher's purpose consent decides the result.
        return isAllConsented && (if (isPublisherEnabled == true) publisherPurposeConsent else true)
    }

    fun isSpecialFeatureInList(specialFeatureId: Int): Boolean {
        val specialFeaturesList = vendorList?.specialFeaturesList
        return specialFeaturesList?.any { it.id == specialFeatureId } == true
    }

    /**
     * Appends a category with both toggles hidden and the legitimate-interest header shown. Its
     * single Description holds the purpose text with an empty second field. A null translated name
     * becomes an empty string.
     */
    fun addPurposeCategory(purpose: Purpose, list: MutableList<Category>, currentLanguage: String) {
        val categoryName = purpose.getTranslated(currentLanguage).name ?: ""
        list.add(
            Category(
                name = categoryName,
                type = 0,
                vendors = listOf(
                    Description(
                        purpose.getTranslated(getCurrentLanguage()).description,
                        ""
                    )
                ),
                showConsentToggle = false,
                showLegitimateToggle = false,
                showLegitimateHeader = true
            )
        )
    }

    fun addSpecialFeatureCategory(
        specialFeature: SpecialFeature,
        list: MutableList<Category>,
        currentLanguage: String
    ) {
        // The title uses the language passed in. The description below reads the current SDK
        // locale instead.
        val categoryName = specialFeature.getTranslated(currentLanguage).name ?: ""
        list.add(
            Category(
                name = categoryName,
                type = 0,
                vendors = listOf(
                    Description(
                        specialFeature.getTranslated(getCurrentLanguage()).description,
                        ""
                    )
                ),
                showConsentToggle = false,
                showLegitimateToggle = false,
                showLegitimateHeader = true
            )
        )
    }

    // Purpose 1 is never shown; custom purposes only when the configuration explicitly does not hide them.
    fun isPurposeVisible(purpose: Purpose): Boolean = if (purpose.id == 1) {
        false
    } else if (purpose.isCustom) {
        configuration?.disclosure?.hideCustomPurposes == false
    } else {
        true
    }
}

/*
 * Decodes the vendor-list JSON, where items sit in maps keyed by their id as a string, and exposes
 * them as id-sorted lists for the screens. The lists are transient, so after any decode
 * parseVendorList must run before they are read.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The IAB global vendor list (vendor-list.json, purposes-{lang}.json). The JSON keys its items
 * by id; [parseVendorList] turns those maps into the lists the screens read. Only the version
 * columns are stored in the vendor_list table.
 */
@Serializable
data class VendorList(
    var id: Int? = null,
    var gvlSpecificationVersion: Int? = null,
    var vendorListVersion: Int? = null,
    var tcfPolicyVersion: Int? = null,
    var lastUpdated: String? = null,
    val purposes: Map<String, Purpose>? = null,
    val specialPurposes: Map<String, SpecialPurpose>? = null,
    val features: Map<String, Feature>? = null,
    val specialFeatures: Map<String, SpecialFeature>? = null,
    val stacks: Map<String, Stack>? = null,
    val vendors: Map<String, Vendor>? = null
) {
    /**
     * The serializer neither writes nor reads transient fields, so these stay null until
     * parseVendorList fills them.
     */
    @Transient var purposesList: List<Purpose>? = null
    @Transient var specialPurposesList: List<SpecialPurpose>? = null
    @Transient var featuresList: List<Feature>? = null
    @Transient var specialFeaturesList: List<SpecialFeature>? = null
    @Transient var stacksList: List<Stack>? = null
    @Transient var vendorsList: List<Vendor>? = null

    /** Fills the lists from the maps read from JSON, in id order. */
    fun parseVendorList() {
        // Sorting by the numeric id matters because string keys would order 1, 10, 2, while the id
        // values give 1, 2, 10. A null map leaves its list null.
        purposesList = purposes?.values?.sortedBy { it.id }
        specialPurposesList = specialPurposes?.values?.sortedBy { it.id }
        featuresList = features?.values?.sortedBy { it.id }
        specialFeaturesList = specialFeatures?.values?.sortedBy { it.id }
        stacksList = stacks?.values?.sortedBy { it.id }
        vendorsList = vendors?.values?.sortedBy { it.id }
    }
}

/*
 * Describes one expandable row as a single-child ExpandableGroup whose title and only item are
 * both its name. The secondary constructor maps type to icon and vendors to descriptionList, and
 * leaves the rest at their defaults. As a data class it also compares isSelected and expanded, so
 * two rows stop being equal once either flag is toggled.
 */
package com.selmemex.mobilesdk.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * One expandable entry of the notice and privacy information lists: a title with its icon, its
 * descriptions, the purpose links under it and, for stacks, the purposes it groups.
 */
data class Category(
    val name: String,
    val icon: Int = 0,
    val descriptionList: List<Description> = emptyList(),
    val consentNotices: List<ConsentNotice> = emptyList(),
    var isSelected: Boolean = false,
    var expanded: Boolean = false,
    val forceExpanded: Boolean = false,
    val collapsed: Boolean = false,
    val purposeVendorItem: List<Category> = emptyList(),
    val showConsentToggle: Boolean = false,
    val showLegitimateToggle: Boolean = false,
    val showLegitimateHeader: Boolean = false
) : ExpandableGroup<String>(name, listOf(name)) {
    /** The form ConsentState builds purpose entries with: type is the icon, vendors the texts. */
    constructor(
        name: String,
        type: Int,
        vendors: List<Description>,
        showConsentToggle: Boolean,
        showLegitimateToggle: Boolean,
        showLegitimateHeader: Boolean
    ) : this(
        name,
        icon = type,
        descriptionList = vendors,
        showConsentToggle = showConsentToggle,
        showLegitimateToggle = showLegitimateToggle,
        showLegitimateHeader = showLegitimateHeader
    )

    /**
     * forceExpanded overrides the expanded flag, so such a row reads as open whatever expanded
     * holds.
     */
    val isExpanded: Boolean
        get() = expanded || forceExpanded
}

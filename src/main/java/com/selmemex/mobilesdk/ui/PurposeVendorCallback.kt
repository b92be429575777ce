/*
 * Lets screens hand navigation to their host. Detail requests carry an id plus a position, and the
 * other calls report a closed detail view, a tab toggle or a dismissal. The interface fixes only
 * the calls and their argument order, and what each id selects is up to the implementer.
 */
package com.selmemex.mobilesdk.ui

/**
 * What the privacy manager's screens ask of the activity hosting them (ParentHomeScreen): open
 * purpose or vendor details, switch between the purposes and vendors tabs, and close details.
 */
interface PurposeVendorCallback {
    fun onPurposeDetailsClosed()

    /** From the notice or privacy information lists: opens a purpose (listOf 96) or special feature (100). */
    fun openPurposeDetails(initialTabId: Int, categoryId: Int, position: Int)

    /** Opens other purpose details from within the manage preferences screen. */
    fun onItemChanged(tabId: Int, categoryId: Int, position: Int)

    fun onToggle(isPurpose: Boolean)

    /** Opens the details of a vendor (or the publisher, -5). */
    fun onPageChanged(id: Int, position: Int)

    fun onDismiss()
}

/*
 * Reports a vendor id missing from the vendor list's vendors; null lists report false.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.VendorList

internal class VendorNotListedFilter(
    private val vendorList: VendorList?
) : (Int) -> Boolean {

    override fun invoke(p1: Int): Boolean = vendorList?.vendorsList?.map { it.id }?.contains(p1) == false
}

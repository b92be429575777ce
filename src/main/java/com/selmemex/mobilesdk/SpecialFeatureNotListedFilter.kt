/*
 * Reports a special feature id missing from the vendor list's special features; null lists report
 * false.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.VendorList

internal class SpecialFeatureNotListedFilter(
    private val vendorList: VendorList?
) : (Int) -> Boolean {

    override fun invoke(p1: Int): Boolean = vendorList?.specialFeaturesList?.map { it.id }?.contains(p1) == false
}

/*
 * Reports a leg-int purpose id missing from the vendor list's purposes; null lists report false.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.VendorList

internal class PurposeLegIntNotListedFilter(
    private val vendorList: VendorList?
) : (Int) -> Boolean {

    override fun invoke(p1: Int): Boolean = vendorList?.purposesList?.map { it.id }?.contains(p1) == false
}

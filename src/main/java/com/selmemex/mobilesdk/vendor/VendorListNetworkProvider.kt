/*
 * Downloads the vendor list through the given LogUploader's remote API, runs parseVendorList on
 * the body, and hands it back, logging each stage.
 */
package com.selmemex.mobilesdk.vendor

import app.feed.helper.FeedHelper.logDebug
import app.feed.helper.FeedHelper.logInfo
import app.feed.helper.FeedHelper.logWarning
import com.selmemex.mobilesdk.network.LogUploader
import com.selmemex.mobilesdk.model.VendorList

internal class VendorListNetworkProvider(
        private val iabRetrofitClient: LogUploader
) {

    /**
     * Returns null when the call throws, the response is unsuccessful, or the body is null.
     */
    suspend fun fetchVendorList(): VendorList? {

        logInfo(this, "Fetching vendor list...")

        try {
            val response = iabRetrofitClient.remoteApi.fetchVendorList()

            logDebug(this, "Got vendor purposeList: $response")

            if (response.isSuccessful) {

                val vendorList = response.body()
                // The result of parseVendorList is not kept; the same body object is returned
                // after the call.
                vendorList?.parseVendorList()

                return vendorList
            } else {
                logWarning(this, "Fetching vendor error.")
            }

        } catch (error: Exception) {

            logWarning(this, "Fetching vendor error.")

        }
        return null
    }
}

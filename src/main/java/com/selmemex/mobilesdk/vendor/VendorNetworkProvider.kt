package com.selmemex.mobilesdk.vendor

import app.feed.helper.FeedHelper.logDebug
import app.feed.helper.FeedHelper.logInfo
import app.feed.helper.FeedHelper.logWarning
import com.selmemex.mobilesdk.network.LogUploader
import com.selmemex.mobilesdk.model.Disclosure

internal class VendorNetworkProvider {

    /**
     * Downloads the vendor disclosure data from the api and keeps only the entries
     * that have at least one field set
     *
     * @return the disclosures or null if the fetching fails or the response has none
     */
    suspend fun fetchDisclosureData(iabRetrofitClient: LogUploader, disclosureUrl: String): List<Disclosure>? {
        logInfo(this, "Fetching vendor disclosure data...")

        try {

            val response = iabRetrofitClient.remoteApi.fetchDisclosures(disclosureUrl)
            logDebug(this, "Got vendor disclosure data: $response")

            if (response.isSuccessful) {

                val disclosures = response.body()
                // Drops null entries and those whose four checked fields are all null; this can
                // return an empty list, which differs from the null returned on failure.
                return disclosures?.disclosures?.filter {
                    it?.identifier != null ||
                    it?.type != null ||
                    it?.domain != null ||
                    it?.purposes != null
                }

            } else {
                logWarning(this, "Fetching vendor disclosure data failed with error.")
            }

        } catch (error: Exception) {
            logWarning(this, "Fetching vendor disclosure data failed with error.")
        }
        // Reached after a non-success status or any caught exception; both are only logged.
        return null
    }
}

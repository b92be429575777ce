package com.selmemex.mobilesdk.vendor

import com.selmemex.mobilesdk.GvlProvider
import com.selmemex.mobilesdk.database.DatabaseManager
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.network.LogUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads vendor metadata from the GVL provider state and disclosure data from the network, with the
 * database as a cache.
 */
internal class VendorProvider(
    private val remoteApi: VendorNetworkProvider?,
    private val database: DatabaseManager?,
    private val sdkState: GvlProvider?
) {
    //region DISCLOSURE DATA
    /**
     * Gets [List] of [Disclosure]
     *
     * 1. Gets device storage disclosure URL from fallback [VendorList]
     * 2. if missing, returns nothing
     * 3. Calls API to get endpoint data
     * 4. if not null, saves to DB and returns the data
     * 5. if null, gets data from DB and return it
     *
     * @param vendorId ID of vendor
     * @return [List] of [Disclosure] or null
     */
    suspend fun getDisclosureData(vendorId: Int): List<Disclosure>? {

        // 1. Gets device storage disclosure URL from fallback [VendorList]
        val vendor: Vendor? = this@VendorProvider.sdkState?.fallbackVendorList?.vendorsList?.find {
            // Looks only in the fallback vendor list and takes the first vendor whose id matches.
            it.id == vendorId
        }
        val disclosureUrl = vendor?.deviceStorageDisclosureUrl

        // 2. if missing, returns nothing
        if (disclosureUrl == null) {
            // Null when the state, the list or the vendor is missing, or when the vendor has no
            // disclosure URL.
            return null
        }

        // 3. Calls API to get endpoint data
        this@VendorProvider.remoteApi?.let {
            it.fetchDisclosureData(
                LogUploader("https://disclosures.example/", 5L),
                disclosureUrl
            )
        }?.let {
            // The save runs on its own IO coroutine, so the caller gets the fetched data without
            // waiting for the write.
            CoroutineScope(Dispatchers.IO).launch {
                this@VendorProvider.database?.let { database ->
                    database.updateDisclosures(it, vendorId)
                }
            }
            return it

        } ?: run {
            // Reached when there is no API provider or the fetch returned null. The database may
            // also yield null.
            return@getDisclosureData this@VendorProvider.database?.getDisclosureData(vendorId)
        }
    }
    //endregion
}

/*
 * Describes one vendor as a serializable record whose id range marks it as custom or from the ATP
 * list, and getDisclosures loads its disclosures by id on the IO dispatcher and returns them
 * through a callback on the main dispatcher.
 */
package com.selmemex.mobilesdk.model

import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.SdkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

@Serializable
data class Vendor(
    var id: Int,
    var name: String? = null,
    var purposes: List<Int>? = null,
    var legIntPurposes: List<Int>? = null,
    var flexiblePurposes: List<Int>? = null,
    var specialPurposes: List<Int>? = null,
    var features: List<Int>? = null,
    var specialFeatures: List<Int>? = null,
    var policyUrl: String? = null,
    var disclosures: List<Disclosure>? = null,
    var deviceStorageDisclosureUrl: String? = null,
    var usesNonCookieAccess: Boolean? = null,
    var cookieMaxAgeSeconds: Long? = null,
    var overflow: Overflow? = null
) {
    /**
     * Builds a placeholder with id 0, empty strings and empty lists, while disclosures and the
     * later fields, overflow included, stay null.
     */
    constructor() : this(
        0,
        "",
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList(),
        "",
        null,
        null,
        null,
        null
    )

    /**
     * Only one offset is removed, so 10005 gives 5 but 20003 gives 10003.
     */
    fun getIdForTCString(): Int {
        // Ids above 10000 carry an offset of 10000 that is removed for the TC string
        return if (id > 10000) id - 10000 else id
    }

    val isCustom: Boolean
        get() = id > 10000

    /**
     * Any id above 20000 also makes isCustom true.
     */
    val isFromATPList: Boolean
        get() = id > 20000

    /**
     * The callback runs once, with an empty list when the fetch returns null or throws.
     */
    fun getDisclosures(callback: LRVendorDisclosuresCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val disclosures = withContext(Dispatchers.IO) {
                    SdkState.fetchDisclosures(id)
                }
                callback.invoke(disclosures ?: listOf())
            } catch (e: Exception) {
                FeedHelper.logError(this, e.localizedMessage)
                callback.invoke(listOf())
            }
        }
    }
}

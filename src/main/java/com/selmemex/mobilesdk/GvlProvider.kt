/*
 * Loads the vendor list from the network, falling back to a saved database copy or a bundled file,
 * then trims it to the configured vendors, purposes and stacks and attaches per-language texts.
 * retrieveGvl sets serverVendorList or, when the fetch fails, fallbackVendorList. saveVendorList
 * then edits serverVendorList in place and stores it as the new fallback. checkIfGvlIsChanged
 * compares the server list with the database copy and records the result as a string preference.
 * Both lists are shared mutable state: applyConfiguration and applyTranslations change whichever
 * list they receive rather than returning copies.
 */
package com.selmemex.mobilesdk

import app.storage.ConsentSource
import com.selmemex.mobilesdk.database.DatabaseManager
import com.selmemex.mobilesdk.persistance.VendorListLoader
import com.selmemex.mobilesdk.model.Translation
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.util.IconMapper.SelmeMexKey
import com.selmemex.mobilesdk.vendor.VendorListNetworkProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selmemex.mobilesdk.util.hasDifferentItems
import app.feed.helper.FeedHelper.logDebug

internal class GvlProvider(
    private val networkProvider: VendorListNetworkProvider,
    private val database: DatabaseManager?,
    private val fileProvider: VendorListLoader?,
) {

    /**
     * Last usable list. It is set from the offline source when fetching fails and is replaced by
     * the processed server list after saveVendorList.
     */
    var fallbackVendorList: VendorList? = null
    /**
     * Result of the latest fetch, or null when it failed. checkIfGvlIsChanged dereferences it with
     * !!, so it must follow a retrieveGvl call that returned true.
     */
    var serverVendorList: VendorList? = null

    /**
     * Returns true only when the network fetch produced a list. On failure the offline list is
     * loaded only if no fallback exists yet, so repeated failed calls do not read the database or
     * file again.
     */
    suspend fun retrieveGvl(): Boolean {
        serverVendorList = networkProvider.fetchVendorList()

        if (serverVendorList != null) {
            return true
        }

        if (fallbackVendorList == null) {
            fallbackVendorList = getOfflineVendorList()
        }

        return false
    }

    suspend fun saveVendorList(
        configuration: Configuration?,
        vendorListsByLanguage: Map<String, VendorList?>?,
    ) {
        // Both steps mutate serverVendorList in place. Configuration runs first, so translations
        // are built only for the purposes, features and stacks that survive filtering.
        withContext(Dispatchers.Default) {
            applyConfiguration(serverVendorList, configuration)
            applyTranslations(serverVendorList, vendorListsByLanguage)
        }

        // The processed server list becomes both the fallback and the database copy, so a later
        // offline start gets the filtered, translated version.
        fallbackVendorList = serverVendorList
        database?.saveVendorList(fallbackVendorList!!)
    }

    /**
     * Edits list in place in three passes. First, publisher restrictions rewrite each affected
     * vendor's purposes and legIntPurposes. Second, a configured vendor set drops all other
     * vendors and every purpose, feature or special entry that no remaining vendor uses. Third,
     * stacks are cut to those named in the disclosure. A null list makes every step a no-op.
     */
    internal fun applyConfiguration(list: VendorList?, configuration: Configuration?) {
        val consentDataConfig = configuration?.consentDataConfig
        val publisherRestrictions = consentDataConfig?.publisherRestrictions
        if (publisherRestrictions != null && publisherRestrictions.isNotEmpty()) {
            for (publisherRestriction in publisherRestrictions) {
                // A named vendor is touched only if the restriction's purposeId is among its
                // flexiblePurposes or the restriction type is 0. For types 1 and 2, vendors
                // matching only by id are skipped.
                publisherRestriction?.vendors?.let { vendors ->
                    list?.vendorsList
                        ?.filter { it.id in vendors }
                        ?.filter { vendor ->
                            publisherRestriction.purposeId?.let { vendor.flexiblePurposes?.contains(it) } == true ||
                                    publisherRestriction.restrictionType == 0
                        }
                        ?.forEach { _vendor ->
                            when (publisherRestriction.restrictionType) {
                                // Type 0 removes purposeId from both lists; for example, purposes
                                // [1,3] with purposeId 3 gives [1]. With a null purposeId the
                                // filter keeps every entry, so nothing changes.
                                0 -> {
                                    _vendor.purposes =
                                        _vendor.purposes?.filter {
                                            publisherRestriction.purposeId == null || it != publisherRestriction.purposeId
                                        }
                                    _vendor.legIntPurposes =
                                        _vendor.legIntPurposes?.filter {
                                            publisherRestriction.purposeId == null || it != publisherRestriction.purposeId
                                        }
                                }

                                // Type 1 moves purposeId from legIntPurposes into purposes. For
                                // example, legInt [2,7] and purposes [1] with purposeId 7 give
                                // legInt [2] and purposes [1,7]. The union keeps purposes free of
                                // duplicates.
                                1 -> {
                                    _vendor.legIntPurposes =
                                        _vendor.legIntPurposes?.filter {
                                            publisherRestriction.purposeId == null || it != publisherRestriction.purposeId
                                        }
                                    _vendor.purposes =
                                        _vendor.purposes?.union(listOf(publisherRestriction.purposeId!!))?.toList()
                                }

                                // Type 2 is the mirror move, taking purposeId out of purposes and
                                // adding it to legIntPurposes.
                                2 -> {
                                    _vendor.purposes =
                                        _vendor.purposes?.filter {
                                            publisherRestriction.purposeId == null || it != publisherRestriction.purposeId
                                        }
                                    _vendor.legIntPurposes =
                                        _vendor.legIntPurposes?.union(listOf(publisherRestriction.purposeId!!))?.toList()
                                }
                            }
                        }
                }
            }
        }

        // Runs only with a non-empty configured vendor set; an empty or null set leaves the
        // vendors and their purpose and feature lists untouched.
        val vendors = consentDataConfig?.vendors
        if (vendors != null && vendors.isNotEmpty()) {
            val publisher = consentDataConfig.publisher
            list?.vendorsList = list?.vendorsList?.filter { it.id in vendors }
            // Collects the distinct ids still used by the kept vendors; these decide which
            // purpose, feature and special entries survive below.
            var features = list?.vendorsList?.flatMap { it.features ?: listOf() }?.distinct()
            var purposes = list?.vendorsList?.flatMap { it.purposes ?: listOf() }?.distinct()
            var legIntPurposes =
                list?.vendorsList?.flatMap { it.legIntPurposes ?: listOf() }?.distinct()
            var specialFeatures =
                list?.vendorsList?.flatMap { it.specialFeatures ?: listOf() }?.distinct()
            var specialPurposes =
                list?.vendorsList?.flatMap { it.specialPurposes ?: listOf() }?.distinct()
            // An enabled publisher adds its own ids, so entries it declares are kept even when no
            // vendor uses them. Special features get no publisher additions.
            if (publisher?.enabled == true) {
                features = features?.union(publisher.features ?: listOf())?.toList()
                purposes = purposes?.union(publisher.purposes ?: listOf())?.toList()
                legIntPurposes = legIntPurposes?.union(publisher.legIntPurposes ?: listOf())?.toList()
                specialPurposes = specialPurposes?.union(publisher.specialPurposes ?: listOf())?.toList()
            }
            list?.featuresList = list?.featuresList?.filter { features?.contains(it.id) == true }
            // A purpose stays if any kept vendor, or the enabled publisher, lists it in either
            // purposes or legIntPurposes.
            list?.purposesList =
                list?.purposesList?.filter { purposes?.contains(it.id) == true || legIntPurposes?.contains(it.id) == true }

            list?.specialFeaturesList =
                list?.specialFeaturesList?.filter { specialFeatures?.contains(it.id) == true }
            list?.specialPurposesList =
                list?.specialPurposesList?.filter { specialPurposes?.contains(it.id) == true }
        }

        val stacks = configuration?.disclosure?.stacks
        // No configured stacks means the list ends up with no stacks at all, not with every stack.
        if (stacks.isNullOrEmpty()) {
            list?.stacksList = mutableListOf()
        } else {
            list?.stacksList = list?.stacksList?.filter { stacks.contains(it.id) }
        }
    }

    /**
     * For every language key, each purpose, special purpose, feature, special feature and stack
     * gets a Translation taken from the entry with the same id in that language's list. Missing
     * lists or entries yield empty strings, and an existing entry for the same language is
     * overwritten. Does nothing when either argument is null.
     */
    internal fun applyTranslations(
        list: VendorList?,
        vendorListsByLanguage: Map<String, VendorList?>?,
    ) {
        if (list == null || vendorListsByLanguage == null) return

        for (language in vendorListsByLanguage.keys.toList()) {
            // A null value here still adds a Translation of empty strings for this language to
            // every entry.
            val otherList = vendorListsByLanguage[language]

            list.purposesList?.forEachIndexed { i, _ ->
                if (list.purposesList?.get(i)?.languageMap == null) list.purposesList?.get(i)?.languageMap =
                    mutableMapOf()
                list.purposesList?.get(i)?.languageMap?.put(
                    language, Translation(
                        otherList?.purposesList?.firstOrNull { it.id == list.purposesList?.get(i)?.id }?.name
                            ?: "",
                        otherList?.purposesList?.firstOrNull { it.id == list.purposesList?.get(i)?.id }?.description
                            ?: "",
                        otherList?.purposesList?.firstOrNull { it.id == list.purposesList?.get(i)?.id }?.descriptionLegal
                            ?: ""
                    )
                )
            }

            list.specialPurposesList?.forEachIndexed { i, _ ->
                if (list.specialPurposesList?.get(i)?.languageMap == null) list.specialPurposesList?.get(
                    i
                )?.languageMap = mutableMapOf()
                list.specialPurposesList?.get(i)?.languageMap?.put(
                    language, Translation(
                        otherList?.specialPurposesList?.firstOrNull { it.id == list.specialPurposesList?.get(i)?.id }?.name
                            ?: "",
                        otherList?.specialPurposesList?.firstOrNull { it.id == list.specialPurposesList?.get(i)?.id }?.description
                            ?: "",
                        otherList?.specialPurposesList?.firstOrNull { it.id == list.specialPurposesList?.get(i)?.id }?.descriptionLegal
                            ?: ""
                    )
                )
            }

            list.featuresList?.forEachIndexed { i, _ ->
                if (list.featuresList?.get(i)?.languageMap == null) list.featuresList?.get(i)?.languageMap =
                    mutableMapOf()
                list.featuresList?.get(i)?.languageMap?.put(
                    language, Translation(
                        otherList?.featuresList?.firstOrNull { it.id == list.featuresList?.get(i)?.id }?.name
                            ?: "",
                        otherList?.featuresList?.firstOrNull { it.id == list.featuresList?.get(i)?.id }?.description
                            ?: "",
                        otherList?.featuresList?.firstOrNull { it.id == list.featuresList?.get(i)?.id }?.descriptionLegal
                            ?: ""
                    )
                )
            }

            list.specialFeaturesList?.forEachIndexed { i, _ ->
                if (list.specialFeaturesList?.get(i)?.languageMap == null) list.specialFeaturesList?.get(
                    i
                )?.languageMap = mutableMapOf()
                list.specialFeaturesList?.get(i)?.languageMap?.put(
                    language, Translation(
                        otherList?.specialFeaturesList?.firstOrNull { it.id == list.specialFeaturesList?.get(i)?.id }?.name
                            ?: "",
                        otherList?.specialFeaturesList?.firstOrNull { it.id == list.specialFeaturesList?.get(i)?.id }?.description
                            ?: "",
                        otherList?.specialFeaturesList?.firstOrNull { it.id == list.specialFeaturesList?.get(i)?.id }?.descriptionLegal
                            ?: ""
                    )
                )
            }

            // Stacks are given no legal description, so the third field is always empty.
            list.stacksList?.forEachIndexed { i, _ ->
                if (list.stacksList?.get(i)?.languageMap == null) list.stacksList?.get(i)?.languageMap =
                    mutableMapOf()
                list.stacksList?.get(i)?.languageMap?.put(
                    language, Translation(
                        otherList?.stacksList?.firstOrNull { it.id == list.stacksList?.get(i)?.id }?.name
                            ?: "",
                        otherList?.stacksList?.firstOrNull { it.id == list.stacksList?.get(i)?.id }?.description
                            ?: "",
                        ""
                    )
                )
            }
        }
    }

    /**
     * Writes "true" to the GVL_UPDATED preference only when a saved list exists and differs from
     * serverVendorList; with no saved list it writes "false". It reads the database copy that
     * saveVendorList overwrites, so it compares against the previous version only when it runs
     * before that save.
     */
    suspend fun checkIfGvlIsChanged(source: ConsentSource?, configuration: Configuration?) {
        val existingVersion = database?.getSavedVendorList()
        val updatedVendorList = serverVendorList!!
        var changed = false
        if (existingVersion != null) {
            val vendorIds = configuration?.consentDataConfig?.vendors ?: mutableSetOf()
            // Without a configured vendor set, only the vendor ids of the two whole lists are
            // compared.
            if (vendorIds.isEmpty()) {
                val existingVersionVendorsIds = existingVersion.vendorsList?.map { it.id } ?: listOf()
                val updatedVersionVendorsIds = updatedVendorList.vendorsList?.map { it.id } ?: listOf()
                changed = existingVersionVendorsIds.hasDifferentItems(updatedVersionVendorsIds)
            } else {
                val filteredExistingVersion =
                    existingVersion.vendorsList?.filter { vendorIds.contains(it.id) }
                val filteredUpdatedVersion =
                    updatedVendorList.vendorsList?.filter { vendorIds.contains(it.id) }
                // Concatenated names give a quick check of the filtered vendors' names and order.
                // For example, [A, B] against [A, C] gives "AB" vs "AC", which marks a change
                // without looking at purposes.
                val alphanumericExistingVersion =
                    filteredExistingVersion?.joinToString("") { it.name.toString() } ?: ""

                val alphanumericUpdatedVersion =
                    filteredUpdatedVersion?.joinToString("") { it.name.toString() } ?: ""

                if (alphanumericExistingVersion != alphanumericUpdatedVersion)
                    changed = true
                else {
                    // The names match, so each vendor's five id lists are compared with those of
                    // the vendor with the same id. The first difference sets changed and stops the
                    // loop.
                    for (vendor in filteredExistingVersion ?: listOf()) {
                        val updatedVendor = filteredUpdatedVersion?.firstOrNull { it.id == vendor.id }

                        if (vendor.purposes!!.hasDifferentItems(updatedVendor?.purposes!!) ||
                            vendor.specialPurposes!!.hasDifferentItems(updatedVendor.specialPurposes!!) ||
                            vendor.features!!.hasDifferentItems(updatedVendor.features!!) ||
                            vendor.specialFeatures!!.hasDifferentItems(updatedVendor.specialFeatures!!) ||
                            vendor.legIntPurposes!!.hasDifferentItems(updatedVendor.legIntPurposes!!)
                        ) {
                            changed = true; break
                        }
                    }
                }
            }
        }
        // The result is stored as a string, and nothing is written when source is null.
        source?.writeString(source.preferences, SelmeMexKey.GVL_UPDATED.value, changed.toString())
    }

    /**
     * Prefers the database copy when one is saved; otherwise it loads the bundled vendor-list.json
     * through the file loader. Returns null if neither source gives a list.
     */
    suspend fun getOfflineVendorList(): VendorList? {
        logDebug(this@GvlProvider, "Getting offline GVL...")
        var vendorList: VendorList? = null
        if (database != null && database.hasSavedVendorList()) {
            logDebug(this@GvlProvider, "Getting offline GVL from DB.")
            vendorList = database.getSavedVendorList()
        } else {
            logDebug(this@GvlProvider, "Getting offline GVL from fallback file.")
            vendorList = fileProvider?.loadVendorList("vendor-list.json")
            // Only the file result goes through parseVendorList; the database copy is returned as
            // read.
            vendorList?.parseVendorList()
        }
        return vendorList
    }
}

/*
 * Keeps one JSON file for the whole vendor list and one per vendor for disclosures, all under
 * filesDir. Reads swallow decoding errors and return null, while writes let IO errors propagate to
 * the caller. updateDatabase uses the saved list to delete the disclosure files of vendors that
 * are gone.
 */
package com.selmemex.mobilesdk.database

import android.content.Context
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.VendorList
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.File

/**
 * The SDK's local store: the last saved global vendor list and the vendors' disclosures, kept as
 * JSON files in the app's files directory.
 */
internal class DatabaseManager(private val context: Context) {

    private val json = Json { ignoreUnknownKeys = true }
    private val vendorListFile: File get() = File(context.filesDir, "lr_vendor_list.json")
    /**
     * Vendor 42 maps to lr_disclosures_42.json, and updateDatabase parses the id back out of this
     * same pattern.
     */
    private fun disclosureFile(vendorId: Int) = File(context.filesDir, "lr_disclosures_$vendorId.json")

    fun hasSavedVendorList(): Boolean = vendorListFile.exists()

    /** The saved list with its item lists filled, or null when none is saved or it can't be read. */
    fun getSavedVendorList(): VendorList? {
        if (!vendorListFile.exists()) return null
        return try {
            // Only the maps are stored, so the sorted lists must be rebuilt after every decode.
            json.decodeFromString(VendorList.serializer(), vendorListFile.readText()).apply { parseVendorList() }
        } catch (e: Exception) {
            FeedHelper.logWarning(this, "Reading saved vendor list failed. $e")
            null
        }
    }

    fun saveVendorList(vendorList: VendorList) {
        vendorListFile.writeText(json.encodeToString(VendorList.serializer(), vendorList))
    }

    fun getDisclosureData(vendorId: Int): List<Disclosure>? {
        val file = disclosureFile(vendorId)
        if (!file.exists()) return null
        return try {
            json.decodeFromString(ListSerializer(Disclosure.serializer()), file.readText())
        } catch (e: Exception) {
            null
        }
    }

    fun updateDisclosures(disclosures: List<Disclosure?>, vendorId: Int) {
        // Null entries are dropped, so reading the file back returns only the non-null
        // disclosures.
        disclosureFile(vendorId).writeText(
            json.encodeToString(ListSerializer(Disclosure.serializer()), disclosures.filterNotNull())
        )
    }

    /** Drops stored disclosures whose vendor is no longer in the saved vendor list. */
    fun updateDatabase() {
        // With no readable saved list, the method returns early and keeps every disclosure file.
        val ids = getSavedVendorList()?.vendorsList?.map { it.id }?.toSet() ?: return
        context.filesDir.listFiles { f -> f.name.startsWith("lr_disclosures_") }?.forEach { f ->
            val id = f.name.removePrefix("lr_disclosures_").removeSuffix(".json").toIntOrNull()
            if (id != null && id !in ids) f.delete()
        }
    }
}

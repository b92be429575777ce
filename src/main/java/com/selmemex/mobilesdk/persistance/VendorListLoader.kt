/*
 * Reads a named asset into a UTF-8 string and decodes it into a VendorList. It returns null when
 * the asset cannot be opened or read or its text is blank; decoding errors are not caught.
 */
package com.selmemex.mobilesdk.persistance

import android.content.Context
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.VendorList
import java.io.IOException
import java.io.InputStream
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Loads VendorList save in asset files.
 */
class VendorListLoader(private val context: Context) {

    /**
     * Loads VendorList data from [jsonFileName], located in module assets directory.
     */
    fun loadVendorList(jsonFileName: String): VendorList? {
        var jsonString: String?
        try {
            val inputStream: InputStream = context.resources.assets.open((jsonFileName))
            val fileBuffer = ByteArray(inputStream.available())
            inputStream.read(fileBuffer)
            inputStream.close()

            jsonString = String(fileBuffer, Charsets.UTF_8)
        } catch (exception: IOException) {
            FeedHelper.logError(this, "Load file from assets failed. $exception")
            jsonString = null
        }

        // Null here covers both an IOException and a blank file, and Kotlin smart-casts jsonString
        // to non-null in the else branch.
        return if (jsonString.isNullOrBlank()) {
            null
        } else {
            val json = Json { ignoreUnknownKeys = true }
            json.decodeFromString<VendorList>(jsonString)
        }
    }
}

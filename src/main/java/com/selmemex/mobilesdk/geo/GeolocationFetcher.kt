/*
 * Calls the geolocation endpoint once and logs and swallows any exception, so callers only ever
 * see a result or null.
 */
package com.selmemex.mobilesdk.geo

import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.Geolocation
import com.selmemex.mobilesdk.network.LogUploader

/**
 * Asks the geolocation service for the device's country; null when it can't be had.
 */
internal class GeolocationFetcher(private val uploader: LogUploader) {
    suspend fun fetch(): Geolocation? = try {
        val response = uploader.geolocationApi.fetchGeolocation()
        // A non-2xx answer gives null, and so can a 2xx answer with no body.
        if (response.isSuccessful) response.body() else null
    } catch (e: Exception) {
        FeedHelper.logWarning(this, "Fetching geolocation failed. $e")
        null
    }
}

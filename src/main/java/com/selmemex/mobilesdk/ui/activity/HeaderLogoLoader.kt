/*
 * Fetches the configured header logo on a background dispatcher and places it in the screen's
 * header image view, logging a warning instead of throwing if anything fails.
 */
package com.selmemex.mobilesdk.ui.activity

import android.widget.ImageView
import com.boiseriders.R.id as ViewIds
import app.feed.helper.FeedHelper.logWarning
import com.selmemex.mobilesdk.model.configuration.UiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class HeaderLogoLoader(
    private val config: UiConfig,
    private val screen: ParentHomeScreen
) {
    /**
     * If there is an image URL specified, load it in.
     */
    suspend fun CoroutineScope.loadHeaderLogo() {
        try {
            // The fetch runs on the IO dispatcher; with no logo URL the result is null, so the
            // image view is given a null bitmap.
            val logoDeferred = CoroutineScope(Dispatchers.Main).async(Dispatchers.IO) {
                config.headerLogoUrl
                    ?.let { screen.loadBitmapFromUrl(it) }
            }
            val logoBitmap = logoDeferred.await()

            val headerLogoImageView = screen.findViewById<ImageView>(ViewIds.pmHeaderLogoIv)
            headerLogoImageView.setImageBitmap(logoBitmap)
        } catch (e: Exception) {
            logWarning(this@HeaderLogoLoader, "Error occurred while loading logo image. ${e.localizedMessage}")
        }
    }
}

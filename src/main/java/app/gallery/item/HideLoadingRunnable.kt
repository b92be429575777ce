/*
 * Hides a gallery item's loading indicator; it is posted to the view after its image loads.
 */
package app.gallery.item

import android.view.View
import com.boiseriders.R
import com.melvodex.base.view.MelvoDexLoading

class HideLoadingRunnable(private val view: GalleryItemView) : Runnable {
    override fun run() {
        val loadingView = view.findViewCached(R.id.loading) as MelvoDexLoading
        loadingView.setVisibility(View.GONE)
    }
}

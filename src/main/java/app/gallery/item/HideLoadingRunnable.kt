package app.gallery.item

import android.view.View
import app.ids.ViewIds
import com.melvodex.base.view.MelvoDexLoading

/**
 * Hides the item's loading indicator; it is posted after a successful image load.
 */
class HideLoadingRunnable(private val view: GalleryItemView) : Runnable {
    override fun run() {
        val loadingView = view.findViewCached(ViewIds.loading) as MelvoDexLoading
        loadingView.setVisibility(View.GONE)
    }
}

/*
 * Builds a gallery page that shows one image. Construction inflates the layout, shows the loading
 * indicator and starts an image load into the zoomable view. A weakly held listener posts a
 * runnable that hides the indicator when the load succeeds or fails. Tapping the image finishes
 * the hosting activity. Views are found through a lazily built id cache, and recycle cancels the
 * load.
 */
package app.gallery.item

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.boiseriders.R
import com.github.chrisbanes.photoview.PhotoView
import com.melvodex.base.view.MelvoDexLoading
import app.feed.view.recycler.Recyclable
import com.bumptech.glide.Glide
import app.avatar.ImageModel
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.lang.ref.WeakReference
import java.util.HashMap

class GalleryItemView(context: Context, imagePosition: Int, imageUrl: String) :
    FrameLayout(context), Recyclable {
    override fun recycle() {
        // Clears the request on the image view so a pending load does not outlive this page.
        Glide.with(this).clear(findViewCached(R.id.imageView) as PhotoView)
    }

    val position = imagePosition
    val imageUrl = imageUrl
    // Views looked up by id, cached on first use
    private var viewCache: HashMap<Int, View?>? = null
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null looks like a missing key, so an id that was not found is looked up again
        // on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    // Hides the loading indicator once the image has loaded or failed; holds the view weakly
    class WeakImageLoadListener(view: GalleryItemView) : RequestListener<Drawable> {
        /**
         * Held weakly so a load still pending after the page is gone does not keep the page alive;
         * once the reference is cleared, both callbacks do nothing.
         */
        private val viewRef: WeakReference<GalleryItemView>
        override fun onResourceReady(
            resource: Drawable,
            model: Any?,
            target: Target<Drawable>,
            source: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            val view = viewRef.get()
            if (view != null) {
                // Posted so the indicator is hidden from the view's message queue rather than
                // inside the load callback.
                view.post(HideLoadingRunnable(view))
            }
            // Returning false lets the loaded drawable still be set on the target.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            val view = viewRef.get()
            if (view != null) {
                view.post(HideLoadingOnFailure(view))
            }
            // Returning false lets the error drawable be shown.
            return false
        }

        class HideLoadingOnFailure(private val view: GalleryItemView) : Runnable {
            override fun run() {
                val loadingView = view.findViewCached(R.id.loading) as MelvoDexLoading
                loadingView.setVisibility(View.GONE)
            }

        }

        init {
            viewRef = WeakReference(view)
        }
    }

    private class CloseOnClickListener(private val context: Context) : OnClickListener {
        override fun onClick(view: View) {
            // If the context is not an Activity, tapping the image does nothing.
            if (context is Activity) {
                context.finish()
            }
        }
    }

    /**
     * Runs after the position, imageUrl and viewCache initializers above, because Kotlin
     * initializes properties in declaration order.
     */
    init {
        inflate(context, R.layout.layout_gallery_item, this)
        val loadingView = findViewCached(R.id.loading) as MelvoDexLoading
        loadingView.setVisibility(VISIBLE)
        val requestBuilder = Glide.with(this).asDrawable()
            .load(ImageModel(imageUrl, position))
        // Replace any listeners already set with this one
        requestBuilder.listener(null)
        requestBuilder.listener(WeakImageLoadListener(this))
        requestBuilder.error(R.drawable.image_broken)
            .into(findViewCached(R.id.imageView) as PhotoView)
        (findViewCached(R.id.imageView) as PhotoView).setOnClickListener(CloseOnClickListener(context))
    }
}

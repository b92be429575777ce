/*
 * Receives a loaded drawable and posts an ImageSpanReplacer to the TextView, so the span swap runs
 * on the view's UI thread. Load failures are ignored.
 */
package app.follow

import android.graphics.drawable.Drawable
import app.progress.DrawableTarget

class ImageLoadCallback(private val holder: TextViewHolder, private val imageUrl: String) : DrawableTarget<Drawable> {
    override fun onFailed(imageUrl: String) {}
    override fun onLoaded(resource: Drawable, imageUrl: String) {
        val drawable = resource
        // If the TextView has been collected, the drawable is dropped. The replacer matches spans
        // on the URL passed to onLoaded.
        val textView = holder.textViewRef.get()
        textView?.post(ImageSpanReplacer(textView, imageUrl, drawable))
    }
}

/*
 * Finishes showing an image that Glide has delivered to a PostImageView. Posted onto that view, it
 * fills the progress bar, sizes the ImageView from the drawable's intrinsic size within the view's
 * maxWidth and maxHeight, hides the bar, shows the video icon for video thumbnails and unregisters
 * the view's progress listener. Once imageLoaded is set, later runs for the same view do nothing.
 */
package app.post.image

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import app.progress.ProgressInterceptor
import app.core.ErrorLogger

class ImageReadyRunnable(
    private val postImageView: PostImageView, private val drawable: Drawable
) : Runnable {
    override fun run() {
        if (!postImageView.imageLoaded) {
            postImageView.progressBar.setPercent(100)
            val sourceWidth = drawable.intrinsicWidth
            val sourceHeight = drawable.intrinsicHeight
            ErrorLogger.log(
                Log.VERBOSE,
                "PostImage", "Width: ".plus(sourceWidth.toString())
                    .plus(
                        ", height: "
                    )
                    .plus(sourceHeight.toString())
            )
            postImageView.imageLoaded = true
            // The horizontal padding of both the image and its container is subtracted from the
            // chosen width.
            val padding: Int = (postImageView.imageView.paddingStart
                    + postImageView.imageView.paddingEnd
                    + postImageView.container.paddingStart
                    + postImageView.container.paddingEnd)
            val maxWidth = postImageView.maxWidth
            val maxHeight = postImageView.maxHeight
            // small images are shown at double size
            var sourceWidthWithPadding =
                (if (sourceWidth <= maxWidth && sourceWidth - 1 < 240) sourceWidth * 2 else maxWidth) - padding
            // The height keeps the source aspect ratio. For example, a 100x50 source with maxWidth
            // 1000 and padding 20 passes the small-image test, so the width is 200-20=180 and the
            // height is 50/100*180=90.
            var destHeight = ((sourceHeight.toFloat() / sourceWidth.toFloat())
                    * sourceWidthWithPadding).toInt()
            // When the result is too tall, the height is capped at maxHeight and the width is
            // recomputed from the source ratio. For example, 500x2000 with maxHeight 1200 gives a
            // width of 300.
            if (destHeight > maxHeight) {
                destHeight = maxHeight
                sourceWidthWithPadding = ((sourceWidth.toFloat()
                        / sourceHeight.toFloat())
                        * destHeight).toInt()
            }
            postImageView.progressBar.visibility = View.GONE
            postImageView.imageView.layoutParams.width = sourceWidthWithPadding
            postImageView.imageView.layoutParams.height = destHeight
            if (postImageView.isVideo) {
                postImageView.videoIcon.visibility = View.VISIBLE
            }
            ProgressInterceptor.removeListener(
                postImageView.imageRequest.imageUrl,
                postImageView.hashCode()
            )
        }
    }
}

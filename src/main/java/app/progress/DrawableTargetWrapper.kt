/*
 * Adapts Glide's request listener to DrawableTarget by turning the load model into a URL string.
 * An ImageModel gives its imageUrl, and any other model gives its toString.
 */
package app.progress

import app.avatar.ImageModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DrawableTargetWrapper<R>(private val listener: DrawableTarget<R>) : RequestListener<R>{

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>?, isFirstResource: Boolean): Boolean {
        if (model is ImageModel)
            listener.onFailed(model.imageUrl)
        else
            listener.onFailed(model.toString())
        // Returning false leaves the failure unconsumed, so Glide still goes on to notify its
        // target as usual.
        return false
    }

    override fun onResourceReady(resource: R, model: Any?, target: Target<R>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

        if (model is ImageModel)
            listener.onLoaded(resource, model.imageUrl)
        else
            listener.onLoaded(resource, model.toString())
        // As with failures, false lets Glide still deliver the resource to its target.
        return false
    }
}

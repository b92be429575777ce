/*
 * Plugs ImageModel into Glide. The factory builds loaders that all share the one OkHttpClient it
 * was given, and each load is cache-keyed by the image URL and streamed through an AvatarFetcher.
 */
package app.progress

import app.avatar.AvatarFetcher
import app.avatar.ImageModel
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream
import okhttp3.OkHttpClient

class ImageModelLoader(private val client: OkHttpClient) : ModelLoader<ImageModel, InputStream> {

    override fun buildLoadData(model: ImageModel,
                               width: Int, height: Int,
                               options: Options): ModelLoader.LoadData<InputStream>? {
        // The key uses only imageUrl, so two models with the same URL share cached data.
        return ModelLoader.LoadData(ObjectKey(model.imageUrl), AvatarFetcher(client, model))
    }

    override fun handles(model: ImageModel): Boolean {
        // Accepts every ImageModel without inspecting it.
        return true
    }

    class ImageModelLoaderFactory(private val client: OkHttpClient) : ModelLoaderFactory<ImageModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageModel, InputStream> {
            return ImageModelLoader(client)
        }

        override fun teardown() {
            // nothing to release
        }
    }
}

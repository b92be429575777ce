/*
 * Registers a Glide loader so that images requested as ImageModel are fetched through the forum's
 * OkHttp client. The client is reconfigured to stop following redirects and to pass traffic
 * through ProgressInterceptor.
 */
package com.melvodex.base

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import app.BaseApplication
import app.avatar.ImageModel
import app.network.request.ForumHttpClient
import app.progress.ImageModelLoader
import app.progress.ProgressInterceptor
import java.io.InputStream

class MelvodexImageGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        var okHttpClient = ForumHttpClient(BaseApplication.instance, null).okHttpClient
        // newBuilder starts from the shared client's settings and builds a separate client, so
        // these changes apply only to Glide's image requests.
        val modifiedClient = okHttpClient.newBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .addInterceptor(ProgressInterceptor())
            .build()
        val factory = ImageModelLoader.ImageModelLoaderFactory(modifiedClient)
        // Requests keyed by ImageModel are decoded to InputStream through this factory.
        registry.append(ImageModel::class.java, InputStream::class.java, factory)
    }
}

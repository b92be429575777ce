package com.melvodex.base

import android.content.Context
import com.bumptech.glide.Registry
import app.common.core.application.BaseApplication
import app.common.core.image.ImageRequestInterceptor
import app.common.core.image.ImageUrlLoader
import app.common.core.network.http.OkForumHttpUtils
import app.common.model.ForumImageUrl
import d.j.a.c
import d.j.a.n.a
import java.io.InputStream

class MelvodexImageGlideModule : a() {

    /**
     * Forum images are loaded through the shared forum HTTP client with redirects turned off and
     * an image interceptor added.
     */
    override fun a(context: Context, glide: c, registry: Registry) {
        var okHttpClient = OkForumHttpUtils(BaseApplication.instance, null).okHttpClient
        val modifiedClient = okHttpClient.newBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .addInterceptor(ImageRequestInterceptor())
            .build()
        val factory = ImageUrlLoader.Factory(modifiedClient)
        // Requests keyed by ForumImageUrl are decoded to InputStream through this factory.
        registry.a_4.a(ForumImageUrl::class.java, InputStream::class.java, factory)
    }
}

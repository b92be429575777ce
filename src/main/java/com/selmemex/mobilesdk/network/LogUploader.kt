/*
 * Builds one Retrofit instance for a base URL and hands out lazily created API proxies that share
 * it. JSON bodies go through kotlinx serialization with unknown keys ignored.
 */
package com.selmemex.mobilesdk.network

import app.network.ConfigurationApi
import app.network.DisclosureApi
import app.network.GeolocationApi
import app.network.LogApi
import app.network.PurposesApi
import app.retrofit.serialization.SerializationConverterFactory
import app.retrofit.serialization.SerializerHolder
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * The SDK's Retrofit client for one base URL; [timeout] is in seconds (null: OkHttp's default).
 */
internal class LogUploader(baseUrl: String, timeout: Long? = null) {

    /**
     * Retrofit rejects a base URL whose path doesn't end in a slash, throwing at construction.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().apply {
            // The timeout applies to connecting and reading only, while writes keep OkHttp's
            // default.
            if (timeout != null) {
                connectTimeout(timeout, TimeUnit.SECONDS)
                readTimeout(timeout, TimeUnit.SECONDS)
            }
        }.build())
        .addConverterFactory(SerializationConverterFactory(MediaType.get("application/json"),
            SerializerHolder.FormatSerializer(Json { ignoreUnknownKeys = true })))
        .build()

    /**
     * Each proxy is made on first use, and Kotlin's lazy synchronizes that first creation by
     * default.
     */
    val configurationApi: ConfigurationApi by lazy { retrofit.create(ConfigurationApi::class.java) }
    val remoteApi: DisclosureApi by lazy { retrofit.create(DisclosureApi::class.java) }
    val purposesApi: PurposesApi by lazy { retrofit.create(PurposesApi::class.java) }
    val geolocationApi: GeolocationApi by lazy { retrofit.create(GeolocationApi::class.java) }
    val logApi: LogApi by lazy { retrofit.create(LogApi::class.java) }
}

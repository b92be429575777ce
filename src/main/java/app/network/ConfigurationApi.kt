/*
 * Retrofit endpoint that fetches the SDK configuration JSON from a path relative to the client's
 * base URL.
 */
package app.network

import com.selmemex.mobilesdk.model.configuration.Configuration
import retrofit2.Response
import retrofit2.http.GET

internal interface ConfigurationApi {

    @GET("gdpr-mobile-selmemex.json")
    suspend fun fetchConfiguration(): Response<Configuration>
}

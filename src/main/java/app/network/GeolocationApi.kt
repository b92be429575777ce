/*
 * Retrofit endpoint that fetches geolocation data from the base URL's root path.
 */
package app.network

import com.selmemex.mobilesdk.model.Geolocation
import retrofit2.Response
import retrofit2.http.GET

interface GeolocationApi {
    @GET("/")
    suspend fun fetchGeolocation(): Response<Geolocation>
}

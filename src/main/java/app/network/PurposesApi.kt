/*
 * Retrofit endpoint that fetches purposes by language, parsed as a VendorList; for example, "en"
 * requests purposes-en.json.
 */
package app.network

import com.selmemex.mobilesdk.model.VendorList
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PurposesApi {
    @GET("purposes-{language}.json")
    suspend fun fetchPurposes(@Path("language") language: String): Response<VendorList>
}

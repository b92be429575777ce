/*
 * Retrofit endpoints: disclosures come from a caller-supplied absolute URL through @Url, and the
 * vendor list from a fixed relative path.
 */
package app.network

import com.selmemex.mobilesdk.model.DisclosureResponse
import com.selmemex.mobilesdk.model.VendorList
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

internal interface DisclosureApi {
    @GET
    suspend fun fetchDisclosures(@Url url: String): Response<DisclosureResponse>

    @GET("vendor-list.json")
    suspend fun fetchVendorList() : Response<VendorList>
}

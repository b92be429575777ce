/*
 * Retrofit endpoints that post audit logs and daily-active-user logs as JSON records to separate
 * streams.
 */
package app.network

import com.selmemex.mobilesdk.model.AuditLog
import com.selmemex.mobilesdk.model.DauLog
import com.selmemex.mobilesdk.model.LogResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LogApi {

    /**
     * Retrofit returns a Response rather than throwing on HTTP error statuses, so callers must
     * check isSuccessful.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("tcf-mobile-audit-logs-stream-prod/records")
    suspend fun postAuditLog(@Body auditLog: AuditLog): Response<LogResponse>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("tcf-mobile-daily-active-users-prod/records")
    suspend fun postDauLog(@Body dauLog: DauLog): Response<LogResponse>
}

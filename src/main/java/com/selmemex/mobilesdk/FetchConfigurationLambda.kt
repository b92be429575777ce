/*
 * Requests the configuration once and routes the HTTP status code to an SdkConfig handler,
 * returning that handler's Boolean. 403 and 404 give false. 200 applies the fetched configuration.
 * Other codes and thrown exceptions fall back to the stored or fallback configuration and give
 * true.
 */
package com.selmemex.mobilesdk

import app.feed.helper.FeedHelper.logDebug
import app.feed.helper.FeedHelper.logWarning
import com.selmemex.mobilesdk.util.IconMapper.ResponseCode.FORBIDDEN
import com.selmemex.mobilesdk.util.IconMapper.ResponseCode.NOT_FOUND
import com.selmemex.mobilesdk.util.IconMapper.ResponseCode.OK
import kotlinx.coroutines.coroutineScope

/**
 * Fetches the configuration from the server and handles the response by its status code.
 */
internal class FetchConfigurationLambda(private val provider: SdkConfig) {

    suspend fun init() = coroutineScope {
        try {
            val response = provider.retrofitClient.configurationApi.fetchConfiguration()
            logDebug(this, "Got configuration: $response")
            // Any status code without its own branch, such as 500, takes the failure path.
            return@coroutineScope when (response.code()) {
                FORBIDDEN.value -> provider.responseForbidden()
                NOT_FOUND.value -> provider.responseNotFound()
                OK.value -> provider.responseOk(response)
                else -> provider.handleFetchingFailure()
            }
        } catch (failure: Exception) {
            // Exceptions from the request or from the handlers are caught here, so callers get a
            // Boolean instead of an exception.
            logWarning(this, "Fetching configuration error. $failure")
            return@coroutineScope provider.handleFetchingFailure()
        }
    }
}

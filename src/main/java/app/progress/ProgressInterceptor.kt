/*
 * Wraps each OkHttp response body in a ProgressResponseBody labelled with the request tag's string
 * form. It also keeps a shared, synchronized map from that string to listeners indexed by an int
 * id.
 */
package app.progress

import android.util.SparseArray
import java.util.Collections
import java.util.HashMap
import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor : Interceptor {

    interface ProgressListener {
        fun onProgress(id: Int, percent: Int)
    }

    companion object {
        val listeners: MutableMap<String, SparseArray<ProgressListener>> =
                Collections.synchronizedMap(HashMap<String, SparseArray<ProgressListener>>())

        fun removeListener(url: String, id: Int) {
            val sparseArray = listeners[url]
            // Removing a listener leaves the url entry in the map, even when its array becomes
            // empty.
            sparseArray?.remove(id)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Responses without a body pass through unwrapped.
        val body = response.body() ?: return response
        return response.newBuilder()
                .body(ProgressResponseBody("${response.request().tag()}", body))
                .build()
    }
}

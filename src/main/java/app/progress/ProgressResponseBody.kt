/*
 * Forwards a response body's length and type unchanged while counting bytes as they are read. On
 * every read the count becomes a percentage, which is pushed to each listener registered under
 * originalUrl in ProgressInterceptor.listeners. All reading goes through one lazily created
 * buffered source that wraps ProgressSource.
 */
package app.progress

import android.util.SparseArray
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class ProgressResponseBody(private val originalUrl: String,
                           private val responseBody: ResponseBody) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null
    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource {
        // The source is created only once, so repeated source() calls share the same buffer and
        // byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(ProgressSource(responseBody.source()))
        }
        return bufferedSource!!
    }

    internal inner class ProgressSource(delegate: Source) : ForwardingSource(delegate) {
        var bytesRead: Long = 0
        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            val read = super.read(sink, byteCount)
            val fullLength = contentLength()
            if (read == -1L) {
                // At end of stream the count jumps to the full length, so the final report is 100
                // percent.
                bytesRead = fullLength
            } else {
                bytesRead += read
            }
            // For example, 512 bytes read of 2048 gives 25.
            val percent = (100.0f * bytesRead / fullLength).toInt()
            val progressListenerSparseArray: SparseArray<ProgressInterceptor.ProgressListener>? = ProgressInterceptor.listeners[originalUrl]
            if (progressListenerSparseArray != null) {
                val listElementNum = progressListenerSparseArray.size()
                for (i in 0 until listElementNum) {
                    val id = progressListenerSparseArray.keyAt(i)
                    // Each listener receives its own id back along with the percent.
                    progressListenerSparseArray.get(id).onProgress(id, percent)
                }
            }
            return read
        }

    }
}

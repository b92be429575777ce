/*
 * Request body that copies an InputStream into the request while it is being sent.
 */
package app.network.request;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class StreamRequestBody extends RequestBody {
    public final MediaType contentType;
    public final InputStream stream;

    public StreamRequestBody(MediaType contentType, InputStream stream) {
        this.contentType = contentType;
        this.stream = stream;
    }

    /**
     * Returning -1 tells OkHttp the length is unknown, so the body is sent with chunked transfer
     * encoding.
     */
    @Override
    public long contentLength() {
        // The stream's full length is not known in advance.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The stream is read to its end and then closed, so the body can be written only once.
        Source source = null;
        try {
            source = Okio.source(stream);
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}

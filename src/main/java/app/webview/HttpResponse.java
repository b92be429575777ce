/*
 * Carries the final URL, status, message and header fields of a finished request, together with
 * its open HttpURLConnection. openStream picks the body stream by status, and close disconnects,
 * so the response works with try-with-resources.
 */
package app.webview;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class HttpResponse implements AutoCloseable
{
    public final URL url;
    public final int statusCode;
    public final Map<String, List<String>> headers;
    public final HttpURLConnection connection;
    public final String message;

    public HttpResponse(final HttpRequest request, final URL url, final int statusCode, final String message, final Map<String, List<String>> headers, final HttpURLConnection connection) {
        this.url = url;
        this.statusCode = statusCode;
        this.headers = headers;
        this.connection = connection;
        this.message = message;
    }

    @SneakyThrows
    public InputStream openStream() {
        // HttpURLConnection's getInputStream throws for codes of 400 and above, so those bodies
        // come from the error stream; a 404 is read here, while a 302 uses getInputStream.
        if (this.statusCode >= 400) {
            return this.connection.getErrorStream();
        }
        return this.connection.getInputStream();
    }

    @Override
    public void close() {
        this.connection.disconnect();
    }
}

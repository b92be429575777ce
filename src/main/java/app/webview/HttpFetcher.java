/*
 * Sends the request described by an HttpRequest over HttpURLConnection and returns the still-open
 * connection wrapped in an HttpResponse. Caching is turned off, and each request header is copied
 * onto the connection before it connects. On success the caller owns the connection and frees it
 * by closing the HttpResponse. If any step throws, the connection is disconnected and the same
 * throwable is rethrown.
 */
package app.webview;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class HttpFetcher
{
    public final LogTag log;

    /**
     * A null opts fails at once with a NullPointerException; the options are not kept.
     */
    public HttpFetcher(final Options opts) {
        final String simpleName = HttpFetcher.class.getSimpleName();
        if (opts == null) {
            throw null;
        }
        this.log = new LogTag(simpleName);
    }

    /**
     * SneakyThrows lets checked IOExceptions from opening and connecting propagate without a
     * throws clause.
     */
    @SneakyThrows
    public HttpResponse fetch(final HttpRequest request) {
        final HttpURLConnection connection = (HttpURLConnection)request.url.openConnection();
        connection.setUseCaches(false);
        try {
            for (final Map.Entry<String, String> headerEntry : request.headers.entrySet()) {
                final String key = headerEntry.getKey();
                connection.setRequestProperty(key, headerEntry.getValue());
            }
            connection.connect();
            final Map<String, List<String>> headerFields = connection.getHeaderFields();
            final int responseCode = connection.getResponseCode();
            final String responseMessage = connection.getResponseMessage();
            // getURL gives the URL after any followed redirects, so a mismatch with the requested
            // URL means the server redirected.
            if (!request.url.equals(connection.getURL())) {
                final LogTag log = this.log;
                final String format = "GET " + String.valueOf(request.url) + " redirected to " + String.valueOf(connection.getURL());
                if (log == null) {
                    throw null;
                }
            }
            final LogTag log2 = this.log;
            final String format2 = "GET " + String.valueOf(request.url) + " " + responseCode + " " + responseMessage;
            if (log2 == null) {
                throw null;
            }
            return new HttpResponse(request, connection.getURL(), responseCode, connection.getResponseMessage(), headerFields, connection);
        }
        catch (Throwable t) {
            connection.disconnect();
            throw t;
        }
    }
}

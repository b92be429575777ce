/*
 * Holds a target URL and its own copy of the given headers; a null header map gives an empty one,
 * and later changes to the caller's map are not seen.
 */
package app.webview;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest
{
    public final Map<String, String> headers;
    public final URL url;

    public HttpRequest(final URL url, final Map<String, String> headers) {
        this.headers = new HashMap<>();
        this.url = url;
        if (headers != null) {
            for(final Map.Entry<String, String> entry : headers.entrySet()) {
                this.headers.put(entry.getKey(), entry.getValue());
            }
        }
    }
}

/*
 * A one-method callback; RemoteConfigManager passes each settings update to its listeners through
 * it.
 */
package app.webview;

/** Receives one value, such as freshly loaded remote settings. */
public interface Callback2<T> {
    void onResult(T value);
}

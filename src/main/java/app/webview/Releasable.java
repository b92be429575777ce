/*
 * Declares one release method, which WebViewGuard calls on each stored hook handle.
 */
package app.webview;

public interface Releasable {

    void release();
}

/*
 * Puts a script in front of HTML loaded as data. It keeps any existing window global named by the
 * session id, and otherwise defines that global as an object whose log function does nothing.
 */
package app.webview;

import app.runtime.hook.Callback;

/**
 * Hook on WebView.loadDataWithBaseURL: HTML loaded as data gets the session's logging global
 * defined first, so the redirect log call in RedirectBlocker has somewhere to go.
 */
public class ScriptInjector extends Callback {
    public final WebViewGuard guard;

    public ScriptInjector(WebViewGuard guard) {
        this.guard = guard;
    }

    public String inject(String data) {
        if (data == null) {
            return null;
        }
        // guard.session must be an SdkContext or this throws ClassCastException; a null input
        // returns before this line.
        String id = ((SdkContext) guard.session).session.sessionId;
        return "<script>window[\"" + id + "\"]=window[\"" + id + "\"]||{log:function(){}};</script>" + data;
    }
}

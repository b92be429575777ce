/*
 * Replaces a touch listener set on a WebView with a TouchListenerChain. The chain's first listener
 * is a tap detector feeding that view's RedirectBlocker, and the page's own listener is kept as
 * the fallback. Other views and existing chains pass through unchanged, so a chain is never
 * wrapped again.
 */
package app.webview;

import android.view.View;
import android.webkit.WebView;

import app.runtime.hook.Callback;

/**
 * Hook on View.setOnTouchListener: on a web view the listener becomes the fallback of a chain
 * whose tap detector suspends redirect blocking while the user is touching the page.
 */
public class TouchListenerSetter extends Callback {
    public final WebViewGuard guard;

    public TouchListenerSetter(WebViewGuard guard) {
        this.guard = guard;
    }

    public View.OnTouchListener wrap(View view, View.OnTouchListener listener) {
        if (!(view instanceof WebView) || listener instanceof TouchListenerChain) {
            return listener;
        }
        TouchListenerChain chain = new TouchListenerChain();
        RedirectBlocker blocker = guard.clientRegistry.getClient(view).redirectBlocker;
        chain.listeners.add(new TapDetector(new BlockToggleListener(blocker)));
        chain.fallbackListener = listener;
        return chain;
    }
}

/*
 * Contract for an ad whose view the app places itself. getView may fail with AdViewException, and
 * onVisibilityChanged does nothing unless an implementor overrides it.
 */
package app.ad.html;

import android.view.View;

/**
 * An ad shown inside the app's own layout (a feed row or banner slot): it hands out its view and
 * may react when that view's visibility changes.
 */
public interface AdViewCallbacks {
    View getView() throws com.calsavex.ads.exceptions.AdViewException;

    default void onVisibilityChanged(boolean visible) {
    }
}

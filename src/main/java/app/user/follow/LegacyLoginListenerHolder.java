/*
 * Pairs an optional result listener with the application context; LegacyResultHandler reports to
 * the listener only when one is set.
 */
package app.user.follow;

import android.content.Context;

@Deprecated
public class LegacyLoginListenerHolder {
    public LegacyLoginListener listener;
    public Context context;

    public LegacyLoginListenerHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface LegacyLoginListener {
        void onResult(boolean success, String errorDesc);
    }
}

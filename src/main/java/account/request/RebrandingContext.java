/*
 * Holds a context for config loading. ConfigResultListener is an empty marker type that
 * RebrandingCallback implements.
 */
package account.request;

import android.content.Context;

public class RebrandingContext {
    public Context context;

    public interface ConfigResultListener {
    }


    public RebrandingContext(Context context) {
        this.context = context;
    }
}

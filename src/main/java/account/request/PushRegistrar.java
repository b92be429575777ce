/*
 * Holds the application context that RegisterTokenCallback uses, plus an empty listener interface.
 */
package account.request;

import android.content.Context;

public class PushRegistrar {
    
    public Context context;

    public PushRegistrar(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface RegisterListener {
    }
}

/*
 * Pairs an optional login result listener with the application context; LoginResultHandler reports
 * to it only when it is set.
 */
package app.user.follow;

import android.content.Context;

public class LoginListenerHolder {
    public LoginListener listener;
    public Context context;

    public LoginListenerHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface LoginListener {
        void onResult(boolean success, String errorDesc);
    }
}

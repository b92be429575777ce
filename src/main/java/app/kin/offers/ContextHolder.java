/*
 * Holds the application context taken from any given context.
 */
package app.kin.offers;

import android.content.Context;

public class ContextHolder {
    public Context appContext;

    public ContextHolder(Context context) {
        appContext = context.getApplicationContext();
    }
}

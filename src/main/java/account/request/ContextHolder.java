/*
 * Wraps a Context in a public field; NoOpCallback accepts one but ignores it.
 */
package account.request;

import android.content.Context;

public class ContextHolder {
    
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}

/*
 * Holds the context and listener that SilentEmailCheckCallback reads when a silent email check
 * answers.
 */
package app.feed;

import android.content.Context;

public class EmailConfirmState {
    public Listener listener;
    public Context context;

    public EmailConfirmState(Context context) {
        this.context = context;
    }

    public interface Listener {
    }
}

/*
 * Holds a Context given at construction and has no other members.
 */
package app.ads.display;

import android.content.Context;

public class AdTracker {

    public Context context;

    public AdTracker(Context context) {
        this.context = context;
    }
}

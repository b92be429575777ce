/*
 * A click listener whose onClick does nothing at all.
 */
package app.ads.ui;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // NO-OP
    }
}

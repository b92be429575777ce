/*
 * Click listener with an empty onClick, so a view given it is clickable but does nothing.
 */
package app.ads.ui;

import android.view.View;

public class CloseTextClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}

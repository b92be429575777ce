/*
 * Click listener with an empty onClick, which makes a view clickable while doing nothing.
 */
package app.ads.ui;

import android.view.View;

public class ResizeClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}

/*
 * Click handler that opens the owning fragment's item menu for the clicked view, with the fixed
 * arguments 0 and 16.
 */
package app.subscribe.adapter;

import android.view.View;

public class ViewClickListener implements View.OnClickListener {
    public final TeldaRaFragment owner;

    public ViewClickListener(TeldaRaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        TeldaRaFragment.showItemMenu(owner, view, 0, 16);
    }
}

/*
 * Click listener that, on any click, hands the stored fragment to
 * SytariaFragment.hideFollowCardFrom and does nothing else.
 */
package sytaria.view;

import android.view.View;

public class RetryClick implements View.OnClickListener {

    public final SytariaFragment home;

    public RetryClick(SytariaFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        SytariaFragment.hideFollowCardFrom(home);
    }
}

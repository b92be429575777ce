/*
 * Click handler whose only action is passing its fragment to the static
 * SytariaFragment.hideFollowCardFrom.
 */
package sytaria.view;

import android.view.View;

public class RefreshClick implements View.OnClickListener {

    public final SytariaFragment home;

    public RefreshClick(SytariaFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        SytariaFragment.hideFollowCardFrom(home);
    }
}

/*
 * Click handler whose click does nothing; the host fragment argument is ignored.
 */
package app.sidemenu;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(SidemenuFragment host) {
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * A key listener that dismisses the dialog on the back key and returns true for every key, so the
 * dialog consumes all key events.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    public final KinRewardDialog owner;

    public DismissOnBackKeyListener(KinRewardDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dialog.dismiss();
        }

        return true;
    }
}

/*
 * Shared stateless click handler that closes whichever dialog it is attached to and ignores the
 * button index; it serves as the cancel button of the other-account prompt.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnClickListener {
    public static final CancelDismissListener INSTANCE = new CancelDismissListener();

    private CancelDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

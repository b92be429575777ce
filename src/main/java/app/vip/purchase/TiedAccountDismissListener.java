/*
 * Stateless singleton for the OK button of the message saying a purchase is tied to another
 * account; pressing it only dismisses the dialog.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class TiedAccountDismissListener implements DialogInterface.OnClickListener {
    public static final TiedAccountDismissListener INSTANCE = new TiedAccountDismissListener();

    private TiedAccountDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

/*
 * Stateless singleton click handler for the OK button of the pending-payment notice; pressing it
 * only dismisses the dialog and retries nothing.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class PendingPaymentDismissListener implements DialogInterface.OnClickListener {
    public static final PendingPaymentDismissListener INSTANCE = new PendingPaymentDismissListener();

    private PendingPaymentDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

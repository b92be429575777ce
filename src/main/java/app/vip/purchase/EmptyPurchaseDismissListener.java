/*
 * Stateless singleton click handler for the OK button of the empty-restore notice; pressing it
 * only dismisses the dialog and starts nothing else.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class EmptyPurchaseDismissListener implements DialogInterface.OnClickListener {
    public static final EmptyPurchaseDismissListener INSTANCE = new EmptyPurchaseDismissListener();

    private EmptyPurchaseDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

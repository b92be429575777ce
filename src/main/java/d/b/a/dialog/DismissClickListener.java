/*
 * Shared stateless dialog button handler that only dismisses the dialog it belongs to.
 */
package d.b.a.dialog;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * A single instance serves every dialog, because the handler keeps no state and the private
     * constructor blocks other instances.
     */
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

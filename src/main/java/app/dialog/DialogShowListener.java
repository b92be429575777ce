package app.dialog;

import android.content.DialogInterface;

import i.b.k.i_2;

public class DialogShowListener implements DialogInterface.OnShowListener {
    public final i_2 dialog;

    public DialogShowListener(DialogHolder dialogShowListener, i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Starts disabled; ClipboardListener enables this same control after a non-empty paste.
        dialog.a(-1).setEnabled(false);
    }
}

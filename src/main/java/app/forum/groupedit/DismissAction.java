/*
 * Rx Action0 whose call shows the held progress dialog in its cancelable form.
 */
package app.forum.groupedit;

import app.core.ProgressDialogHelper;

import rx.functions.Action0;

public class DismissAction implements Action0 {
    public final ProgressDialogHelper dialog;

    public DismissAction(ImageUploader imageUploader, ProgressDialogHelper progress) {
        this.dialog = progress;
    }

    @Override
    public void call() {
        dialog.showCancelable();
    }
}

/*
 * Positive button of the unfollow confirmation: it reads the target, position and anchor view from
 * the given options dialog and passes them to that dialog's listener, only when the target is an
 * OrderedItem.
 */
package app.subscribe.adapter;

import android.content.DialogInterface;

import app.model.link.OrderedItem;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ForumOptionsDialog dialog;

    public ConfirmClickListener(ForumOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialog.target instanceof OrderedItem)
            dialog.listener.onItemAction((OrderedItem) dialog.target, dialog.position, dialog.anchorView);
    }
}

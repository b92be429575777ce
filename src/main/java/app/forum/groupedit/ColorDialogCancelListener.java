/*
 * Handles the picker's Cancel button by dismissing the dialog the picker holds; that field stays
 * null until show() assigns it.
 */
package app.forum.groupedit;

import android.content.DialogInterface;

public class ColorDialogCancelListener implements DialogInterface.OnClickListener {

    public final ColorPickerDialog picker;

    public ColorDialogCancelListener(ColorPickerDialog pickerDialog) {
        picker = pickerDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (picker.dialog != null) {
            picker.dialog.dismiss();
        }
    }
}

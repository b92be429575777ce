/*
 * Handles the picker's OK button by passing the selected tile's int color and hex string to the
 * picker's callback. With no tile chosen the position is -1, which fails the bounds check, so
 * nothing is reported.
 */
package app.forum.groupedit;

import android.content.DialogInterface;

public class ColorDialogOkListener implements DialogInterface.OnClickListener {

    public final ColorPickerDialog picker;

    public ColorDialogOkListener(ColorPickerDialog pickerDialog) {
        picker = pickerDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (picker.callback != null) {
            int selectedPosition = picker.adapter.selectedPosition;
            if (selectedPosition >= 0 && selectedPosition < picker.colors.size()) {
                picker.callback.onColorPicked(picker.colors.get(selectedPosition), picker.hexColors.get(selectedPosition));
            }
        }
    }

}

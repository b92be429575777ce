/*
 * Passes the adapter's tap report to the dialog's callback, looking up the tapped color's int and
 * hex string in the dialog's parallel lists; positions outside the list are dropped.
 */
package app.forum.groupedit;

public class ColorSelectBridge implements ColorPickerAdapter.ColorSelectListener {

    @Override
    public void onColorSelect(int position) {
        if (position >= 0 && position < picker.colors.size()) {
            picker.callback.onColorItemPicked(position, picker.colors.get(position), picker.hexColors.get(position));
        }
    }

    public final ColorPickerDialog picker;

    public ColorSelectBridge(ColorPickerDialog pickerDialog) {
        picker = pickerDialog;
    }
}

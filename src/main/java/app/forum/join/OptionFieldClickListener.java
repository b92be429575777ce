/*
 * Click listener for a required choice field. It reads the options and the current choice from the
 * RequiredFieldHolder and writes the new choice back into the picker and the holder.
 */
package app.forum.join;

import android.app.AlertDialog;
import android.view.View;

/**
 * Opens the options of a choice field: several may be checked for a check-box field, one is
 * picked for the others; the field then shows what was picked.
 */
public class OptionFieldClickListener implements View.OnClickListener {
    public final RequiredFieldHolder holder;

    public OptionFieldClickListener(RequiredFieldHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final RequiredFieldHolder.OptionPicker picker = holder.picker;
        // A field without a picker ignores the click.
        if (picker == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity).setTitle(holder.field.name);
        if (holder.field.isCheckBoxType()) {
            // Each toggle writes straight into picker.checked; only OK refreshes the field's text
            // through updateCheckedText.
            builder.setMultiChoiceItems(picker.labels(), picker.checked, (dialog, which, isChecked) -> picker.checked[which] = isChecked)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> holder.updateCheckedText());
        } else {
            // The list opens on holder.selectedIndex. A pick clears every flag, checks one, stores
            // the index, shows that option's label and closes the dialog.
            builder.setSingleChoiceItems(picker.labels(), holder.selectedIndex, (dialog, which) -> {
                java.util.Arrays.fill(picker.checked, false);
                picker.checked[which] = true;
                holder.selectedIndex = which;
                // The same index addresses picker.checked and holder.options, so both must be in
                // the same order as picker.labels().
                holder.editText.setText(holder.options.get(which).label);
                dialog.dismiss();
            });
        }
        builder.show();
    }
}

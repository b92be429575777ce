/*
 * Holds the state of one custom registration field while the form is filled in: the EditText, the
 * parsed options, an OptionPicker recording which options are checked, and a year, month and day
 * for date input. A choice field's picker marks checked positions, and getCheckedValues and
 * updateCheckedText look those positions up in this holder's options list, so the picker must be
 * built over that same list. Single choice goes through selectedIndex, which the one-index
 * OptionPicker constructor writes back to this holder. editText must be assigned before
 * updateCheckedText or setupBirthdayField is called.
 */
package app.forum.join;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.EditText;

import com.melvodex.base.model.CustomRegisterField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One custom field of the forum's registration form: its input, and for choice fields
 * ("value=label|..." options) the options and what is picked; a birthday field picks a date.
 */
public class RequiredFieldHolder {

    public final Activity activity;
    public final CustomRegisterField field;
    public EditText editText;
    public ArrayList<Option> options = new ArrayList<>();
    public OptionPicker picker;
    /**
     * -1 means nothing is picked, and getSelectedValue then returns "".
     */
    public int selectedIndex = -1;
    public int year = 1990;
    /**
     * Kept 1-based (1 is January), unlike DatePickerDialog, which counts months from 0.
     */
    public int month = 1;
    public int day = 1;

    public RequiredFieldHolder(Activity activity, CustomRegisterField field) {
        this.activity = activity;
        this.field = field;
    }

    /** One choice: the value sent, the label shown. */
    public class Option {
        public String value;
        public String label;
    }

    /** Which options are picked: one (radio, drop-down) or several (check boxes). */
    public class OptionPicker {
        public final List<Option> options;
        public final boolean[] checked;

        public OptionPicker(List<Option> options) {
            this.options = options;
            this.checked = new boolean[options.size()];
        }

        /**
         * Each element must be an Integer from 0 to options.size()-1, or the cast or the array
         * store throws. A repeated index just sets the same flag twice.
         */
        public OptionPicker(List<Option> options, List checkedIndexes) {
            this(options);
            for (Object index : checkedIndexes) {
                checked[(Integer) index] = true;
            }
        }

        /**
         * Being an inner class, the picker writes selectedIndex of the holder that created it. An
         * out-of-range index leaves every option unchecked and selectedIndex as it was.
         */
        public OptionPicker(List<Option> options, int selected) {
            this(options);
            if (selected >= 0 && selected < checked.length) {
                checked[selected] = true;
                selectedIndex = selected;
            }
        }

        public String[] labels() {
            String[] labels = new String[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = options.get(i).label;
            }
            return labels;
        }
    }

    /** The picked values joined by '|', as check-box fields are sent. */
    public String getCheckedValues() {
        StringBuilder values = new StringBuilder();
        // A null picker yields "". Example: checked {true, false, true} over the values a, b, c
        // gives "a|c".
        for (int i = 0; picker != null && i < picker.checked.length; i++) {
            if (picker.checked[i]) {
                if (values.length() > 0) values.append('|');
                values.append(options.get(i).value);
            }
        }
        return values.toString();
    }

    /** The picked option's value, or "" with none picked. */
    public String getSelectedValue() {
        return selectedIndex >= 0 && selectedIndex < options.size() ? options.get(selectedIndex).value : "";
    }

    /** Shows the picked options' labels in the field. */
    public void updateCheckedText() {
        StringBuilder labels = new StringBuilder();
        // Same walk as getCheckedValues, but with labels joined by ", ": checked {true, false,
        // true} over the labels A, B, C shows "A, C".
        for (int i = 0; picker != null && i < picker.checked.length; i++) {
            if (picker.checked[i]) {
                if (labels.length() > 0) labels.append(", ");
                labels.append(options.get(i).label);
            }
        }
        editText.setText(labels.toString());
    }

    /** The field opens a date picker; the date is written as year-month-day. */
    public void setupBirthdayField() {
        // Not focusable, so a tap runs the click listener instead of opening the keyboard.
        editText.setFocusable(false);
        // The dialog opens on the last picked date, which is 1990-01-01 before any pick.
        editText.setOnClickListener(v -> new DatePickerDialog(activity, (view, y, m, d) -> {
            year = y;
            // Example: picking 15 March 1990 arrives as m = 2, is stored as month 3 and is shown
            // as 1990-03-15. Locale.US keeps the digits ASCII whatever the device locale.
            month = m + 1;
            day = d;
            editText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
        }, year, month - 1, day).show());
    }
}

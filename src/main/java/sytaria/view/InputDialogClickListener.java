/*
 * Dialog button listener that holds a text field and a check box. On click it reads the typed
 * reason text and whether the box is checked.
 */
package sytaria.view;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

public class InputDialogClickListener implements DialogInterface.OnClickListener {

    public final EditText input;
    public final CheckBox checkBox;

    public InputDialogClickListener(TopicActionHelper helper, EditText text, CheckBox check) {
        input = text;
        checkBox = check;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String reason = input.getText().toString();
        boolean notifyUser = checkBox.isChecked();

    }
}

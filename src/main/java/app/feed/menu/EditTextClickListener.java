/*
 * Dialog button handler that hides the soft keyboard opened for the given text field, so the
 * keyboard does not stay up once the dialog closes after the click.
 */
package app.feed.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util.ForumUtils;

public final class EditTextClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText editText;

    public EditTextClickListener(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        ForumUtils.hideKeyboardFromView(activity, editText);
    }
}

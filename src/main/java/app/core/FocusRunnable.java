/*
 * Runnable that focuses one EditText and then asks ForumUtils to show the soft keyboard for it,
 * using the field's own context.
 */
package app.core;

import android.widget.EditText;

import app.util.ForumUtils;

/**
 * Focuses the field and opens the soft keyboard for it.
 */
public class FocusRunnable implements Runnable {

    public final EditText editText;

    public FocusRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.requestFocus();
        ForumUtils.showKeyboardForView(editText.getContext(), editText);
    }
}

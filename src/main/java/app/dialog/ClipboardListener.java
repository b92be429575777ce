/*
 * Fills the two-step code dialog from the clipboard. Each time the primary clip changes, its first
 * plain-text item, if it is not empty, is typed into the password grid and the dialog's positive
 * button is enabled. A missing, non-text or empty clip leaves the grid and the button as they
 * were.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.jungly.gridpasswordview.GridPasswordView;

import app.core.StringUtils;

import androidx.appcompat.app.AlertDialog;

public class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final DialogHolder dialogHolder;
    public final ClipboardManager clipboardManager;
    public final GridPasswordView passwordView;
    public final AlertDialog dialog;

    public ClipboardListener(DialogHolder dialogShowListener, ClipboardManager clipboardManager, GridPasswordView passwordView, AlertDialog dialog) {
        this.dialogHolder = dialogShowListener;
        this.clipboardManager = clipboardManager;
        this.passwordView = passwordView;
        this.dialog = dialog;
    }

    @Override
    public void onPrimaryClipChanged() {
        // getPrimaryClip returns null when the clipboard holds nothing, so the checks below test
        // for null before any item is read.
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        CharSequence text;
        String msg;
        // take the first plain-text item of the clipboard, if any
        if (primaryClip != null && primaryClip.getItemCount() != 0
                && primaryClip.getDescription().hasMimeType("text/plain") && primaryClip.getItemCount() > 0
                && (text = primaryClip.getItemAt(0).getText()) != null && text.length() > 0) {
            msg = text.toString();
        } else {
            msg = "";
        }
        if (!StringUtils.isEmpty(msg)) {
            passwordView.setPassword(msg);
            // -1 is DialogInterface.BUTTON_POSITIVE, so a pasted code can be confirmed at once,
            // even though the button was disabled when the dialog appeared.
            dialog.getButton(-1).setEnabled(true);
        }
    }
}

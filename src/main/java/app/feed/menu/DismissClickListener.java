/*
 * Closes the dialog whose button was clicked, whichever button it was.
 */
package app.feed.menu;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}

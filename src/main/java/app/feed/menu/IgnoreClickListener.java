/*
 * Dialog button handler that does nothing when clicked.
 */
package app.feed.menu;

import android.content.DialogInterface;

public final class IgnoreClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

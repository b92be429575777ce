/*
 * Dialog button handler with an empty body. EmailDialogs uses it for the activation notice's
 * button.
 */
package app.feed.menu;

import android.content.DialogInterface;

public final class NoopClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * A single shared dialog button listener that only dismisses its dialog; the private constructor
 * leaves INSTANCE as the one object.
 */
package app.attachment.download;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    private DismissOnClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}

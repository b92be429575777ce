/*
 * A dialog click listener that does nothing, and it does not keep the fragment passed to its
 * constructor.
 */
package app.pm.ui;

import android.content.DialogInterface;

public class NoOpClickListener2 implements DialogInterface.OnClickListener {
    public NoOpClickListener2(PrivateMessageFragment privateMessageFragment) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //NO_OP
    }
}

/*
 * Negative button that does nothing itself; the AlertDialog closes as soon as the button is
 * pressed.
 */
package sytaria.view;

import android.content.DialogInterface;

public class NoOpDismissClickListener implements DialogInterface.OnClickListener {
    public NoOpDismissClickListener(TopicActionHelper helper) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

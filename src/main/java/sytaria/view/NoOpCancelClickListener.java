/*
 * Negative button that does nothing itself; the AlertDialog closes as soon as the button is
 * pressed.
 */
package sytaria.view;

import android.content.DialogInterface;

public class NoOpCancelClickListener implements DialogInterface.OnClickListener {
    public NoOpCancelClickListener(TopicActionHelper helper) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

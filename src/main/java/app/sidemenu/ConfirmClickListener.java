/*
 * Dialog button listener that hands the confirm action to the activity's static handleConfirm,
 * passing the activity it was built with. It does not look at which button was pressed.
 */
package app.sidemenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final SlidingMenuActivity activity;

    public ConfirmClickListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SlidingMenuActivity.handleConfirm(activity);
    }
}

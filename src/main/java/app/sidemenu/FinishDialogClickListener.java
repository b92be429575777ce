/*
 * Dialog button listener that, whichever button was pressed, finishes the activity it was built
 * with and then dismisses the dialog that raised the click.
 */
package app.sidemenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class FinishDialogClickListener implements DialogInterface.OnClickListener {
    public final SlidingMenuActivity activity;

    public FinishDialogClickListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        dialog.dismiss();
    }
}

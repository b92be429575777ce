/*
 * Shows a single-choice dialog of the activity's expiry options with the current selectedExpiry
 * preselected. When the positive button is pressed, it writes the chosen option's text to
 * expiryText.
 */
package app.profile.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;

public class BanExpiryClickListener implements View.OnClickListener {
    public final BanUserActivity activity;

    public BanExpiryClickListener(BanUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity.context)
                .setTitle(activity.context.getResources().getString(R.string.ban_user_ban_expiration))
                .setSingleChoiceItems(activity.expiryOptions, activity.selectedExpiry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap on a choice stores its index at once, before any button is
                        // pressed; Cancel closes the dialog without touching expiryText.
                        activity.selectedExpiry = which;
                    }
                })
                .setPositiveButton(activity.context.getResources().getString(R.string.dlg_positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads selectedExpiry as an index into expiryOptions, so it must
                                // stay within the array; the dialog only hands back indexes of
                                // listed items.
                                activity.expiryText.setText(activity.expiryOptions[activity.selectedExpiry]);
                            }
                        })
                .setNegativeButton(activity.context.getResources().getString(R.string.cancel), null).show();
    }
}

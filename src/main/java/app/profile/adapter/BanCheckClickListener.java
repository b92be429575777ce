/*
 * Toggles the permanent ban on each click by reading the current checkbox state and applying the
 * opposite, with the same flag, checkbox and expiry-view updates as the check-change listener.
 */
package app.profile.adapter;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;

public class BanCheckClickListener implements View.OnClickListener {
    public final BanUserActivity activity;

    public BanCheckClickListener(BanUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen from the checkbox state, and isPermanent is then set to match the
        // new state.
        if (activity.permanentCheckBox.isChecked()) {
            activity.isPermanent = false;
            activity.permanentCheckBox.setChecked(false);
            if (activity.banInfo.isBanExpires()) {
                activity.expiryLayout.setVisibility(View.VISIBLE);
                activity.expiryRow.setVisibility(View.VISIBLE);
            }
        } else {
            activity.isPermanent = true;
            activity.permanentCheckBox.setChecked(true);
            activity.expiryLayout.setVisibility(View.GONE);
            activity.expiryRow.setVisibility(View.GONE);
        }
    }
}

/*
 * Keeps BanUserActivity's permanent-ban flag, its checkbox and the expiry views in step with a
 * checked state. Checked means permanent and hides the expiry views; unchecked shows them only
 * when the ban info allows expiry.
 */
package app.profile.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;

public class BanCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BanUserActivity activity;

    public BanCheckChangeListener(BanUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.isPermanent = true;
            activity.permanentCheckBox.setChecked(true);
            activity.expiryLayout.setVisibility(View.GONE);
            activity.expiryRow.setVisibility(View.GONE);

        } else {
            activity.isPermanent = false;
            activity.permanentCheckBox.setChecked(false);
            // When the ban cannot expire, the expiry views are left as they were, so after being
            // hidden they stay hidden.
            if (activity.banInfo.isBanExpires()) {
                activity.expiryLayout.setVisibility(View.VISIBLE);
                activity.expiryRow.setVisibility(View.VISIBLE);
            }
        }
    }
}

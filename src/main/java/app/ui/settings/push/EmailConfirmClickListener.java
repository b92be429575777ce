/*
 * Handles the choice made in an email confirmation dialog on the account settings screen. Item 0
 * launches UpdateTTIDPwdEmailActivity with 3. Any other index resends the activation code and
 * toasts the address from the user session.
 */
package app.ui.settings.push;

import android.content.DialogInterface;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

import app.constants.UserSession;
import app.core.ToastUtils;
import app.feed.helper.FeedHelper;

public class EmailConfirmClickListener implements DialogInterface.OnClickListener {
    public final MelvodexAccountSettingsActivity activity;

    public EmailConfirmClickListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // `which` is the position of the chosen entry, so 0 is the first option and every other
        // value takes the resend branch.
        if (which == 0) {
            UpdateTTIDPwdEmailActivity.launch(activity.self, 3);
        } else {
            FeedHelper.resendActivationCode(activity.self);
            ToastUtils.showMessage(activity.self.getString(R.string.confirmation_email_send, UserSession.getInstance().getEmail()));
        }
    }
}

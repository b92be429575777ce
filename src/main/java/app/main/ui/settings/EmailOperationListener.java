package app.main.ui.settings;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

import app.feed.helper.FeedHelper;

/**
 * The unverified email's choices (R.array.email_operation): 0 resends the confirmation mail,
 * 1 opens the change-email screen.
 */
public class EmailOperationListener implements DialogInterface.OnClickListener {
    public final MelvodexAccountSettingsActivity activity;

    public EmailOperationListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            app.constants.UserSession.getInstance().preferences.edit().putString("email_resend_status", "1").apply();
            FeedHelper.sendConfirmEmail(activity);
        } else if (which == 1) {
            UpdateTTIDPwdEmailActivity.launch(activity, 3);
        }
    }
}

/*
 * Handles the save tap on the screen that changes the account password or email. The email branch
 * checks the input locally, then hands a request observable to the activity to run. The password
 * branches are delegated to a static method of the activity itself.
 */
package app.main.ui.settings;

import android.view.View;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

import app.constants.UserSession;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.feed.EmailUpdateAction;
import app.feed.PasswordUpdateTask;
import rx.Emitter;
import rx.Observable;

/**
 * Save on the password/email screen. View type 3 sends the new email (empty or unchanged: a
 * message, no request); 1 and 2 go through the password checks. Type 1 (no password yet) signs
 * with the social token instead of an old password.
 */
public class SaveClickListener implements View.OnClickListener {
    public final UpdateTTIDPwdEmailActivity activity;

    public SaveClickListener(UpdateTTIDPwdEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.viewType == 3) {
            String email = activity.emailEdit.getText().toString().trim();
            if (StringUtils.isEmpty(email)) {
                ToastUtils.show(activity, R.string.email_required);
                return;
            }
            // Compared case-insensitively with the signed-in email, so a change of letter case
            // alone counts as unchanged.
            if (email.equalsIgnoreCase(UserSession.getInstance().getEmail())) {
                ToastUtils.show(activity, R.string.email_same_error);
                return;
            }
            // Buffer mode keeps every value the action emits until the activity's subscriber takes
            // it.
            activity.executeRequest(Observable.create(new EmailUpdateAction(new PasswordUpdateTask(activity), email),
                    Emitter.BackpressureMode.BUFFER));
        } else {
            // Passes true only for view type 1; any other type except 3 passes false.
            UpdateTTIDPwdEmailActivity.submitPasswordChange(activity, activity.viewType == 1);
        }
    }
}

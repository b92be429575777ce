/*
 * Handles the confirm button of a rename dialog. It reads the typed name, closes the dialog if the
 * name is unchanged and rejects lengths outside 3 to 32; otherwise it sends a profile update with
 * the new username. On success the callback saves the name into the user session preferences and
 * refreshes the "username" row. Otherwise it toasts a network error, a taken-name message or the
 * server's description.
 */
package app.ui.settings.push;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

import app.constants.UserSession;
import app.network.request.ApiResponse;
import app.core.ToastUtils;
import account.request.ProfileUpdater;

import java.util.HashMap;

public class UsernameChangeClickListener implements DialogInterface.OnClickListener {
    public final MelvodexAccountSettingsActivity activity;
    public final EditText input;
    public final String originalName;

    public UsernameChangeClickListener(MelvodexAccountSettingsActivity melvodexAccountSettingsActivity, EditText input, String originalName) {
        this.activity = melvodexAccountSettingsActivity;
        this.input = input;
        this.originalName = originalName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String newName = input.getText().toString();
        // The comparison ignores case, so "Alice" against "alice" counts as no change and never
        // reaches the server.
        if (newName.equalsIgnoreCase(originalName)) {
            dialog.dismiss();
            return;
        }
        // A 2-character or 33-character name gets a toast and returns before any request is built.
        if (newName.length() < 3 || newName.length() > 32) {
            ToastUtils.showShort(this.activity.self, this.activity.self.getString(R.string.tapatalkid_username_length));
            return;
        }

        ProfileUpdater updater = new ProfileUpdater(this.activity.self);
        ProfileUpdater.ProfileUpdateCallback callback = new ProfileUpdater.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(ApiResponse resp) {
                // A null response is treated as a network failure.
                if (resp == null) {
                    ToastUtils.showShort(activity.self, activity.self.getString(R.string.network_error));
                } else if (resp.success) {
                    // update UserSession
                    SharedPreferences.Editor editor = UserSession.getInstance().preferences.edit();
                    // commit writes the name synchronously before the row refresh below.
                    editor.putString("username", newName);
                    editor.commit();
                    int index = activity.adapter.items.indexOf("username");
                    activity.adapter.notifyItemChanged(index);

                    ToastUtils.showShort(activity.self, activity.self.getString(R.string.username_update_success));
                } else if (resp.code % 10000 == 1124) {
                    // the username is already taken
                    ToastUtils.showShort(activity.self, activity.getString(R.string.tapatalkid_sign_up_username_duplicated));
                } else {
                    // Any other failure shows the server's description text as given.
                    ToastUtils.showShort(activity.self, resp.description);
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("username", newName);
        // The result arrives only through the callback, so nothing after this call depends on the
        // update.
        updater.updateProfile(params, callback);
    }
}

package app.main.ui.settings;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

import java.util.HashMap;

import account.request.ProfileUpdater;
import app.constants.UserSession;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.network.request.ApiResponse;

/**
 * Sends a changed username to user/profile/update. An empty or unchanged name sends nothing;
 * a refusal shows the server's description.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {
    public final MelvodexAccountSettingsActivity activity;
    public final EditText editText;
    public final String originalName;

    public DialogOkListener(MelvodexAccountSettingsActivity activity, EditText editText, String originalName) {
        this.activity = activity;
        this.editText = editText;
        this.originalName = originalName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String name = editText.getText().toString().trim();
        if (StringUtils.isEmpty(name) || name.equals(originalName)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", name);
        activity.progressDialog.show();
        new ProfileUpdater(activity).updateProfile(params, new ProfileUpdater.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(ApiResponse resp) {
                activity.progressDialog.dismiss();
                if (resp != null && resp.success) {
                    UserSession.getInstance().preferences.edit().putString(UserSession.KEY_USERNAME, name).apply();
                    activity.adapter.notifyItemChanged(activity.adapter.items.indexOf("username"));
                } else if (resp != null && !StringUtils.isEmpty(resp.description)) {
                    ToastUtils.showShort(activity, resp.description);
                }
            }
        });
    }
}

/*
 * Shows a dialog that explains a permission request. The positive button opens the app's system
 * settings page, and the negative button records a refusal in default shared preferences.
 * promptType picks the message and the preference key. Once a refusal is recorded, later calls
 * return false without showing, except for type 2 or when forceShow is set. forceShow covers a
 * single show and is reset afterwards.
 */
package app.endless;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.boiseriders.R;

import app.core.StringUtils;

public class PermissionRationaleDialog {
    public Context context;
    public Dialog dialog;
    /**
     * Values 0 to 4 pick a prompt. Any other value matches no case, so the message and
     * preferenceKey keep their initial values.
     */
    public int promptType = -1;
    public String preferenceKey = "";
    /**
     * Skips the recorded-refusal check for one call and is cleared once the dialog has been shown.
     */
    public boolean forceShow;
    /**
     * Set by the caller; when non-empty it takes precedence over the title chosen for each type.
     */
    public String title = null;


    public PermissionRationaleDialog(Context context, int promptType) {
        this.context = context;
        this.promptType = promptType;
    }

    /**
     * Shows the permission prompt dialog.
     *
     * @return true if the dialog was shown, false if the user already declined the prompt for this type
     */
    public boolean showRationaleDialog() {
        // Local title for the type, set only for type 3; it is separate from the title field.
        String title = null;
        String message = "";

        switch (promptType) {
            case 0:
                message = context.getResources().getString(R.string.permission_tip_get_account);
                preferenceKey = "PermissionPromptDialog_get_accounts_prompt_ever_showed";
                break;
            case 1:
                message = context.getResources().getString(R.string.permission_tip_read_phone_state);
                preferenceKey = "PermissionPromptDialog_read_phone_state_prompt_ever_showed";
                break;
            case 2:
                message = context.getResources().getString(R.string.permission_tip_write_on_storage);
                preferenceKey = "PermissionPromptDialog_write_on_storage_prompt_ever_showed";
                break;
            case 3:
                title = context.getResources().getString(R.string.permission_tip_title_location);
                message = context.getResources().getString(R.string.permission_tip_access_location_byo);
                preferenceKey = "PermissionPromptDialog_access_location_prompt_ever_showed";
                break;
            // Type 4 reuses the type-0 message but records its refusal under its own key.
            case 4:
                message = context.getResources().getString(R.string.permission_tip_get_account);
                preferenceKey = "PermissionPromptDialog_read_contacts_prompt_ever_showed";
                break;

        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showed = preferences.getBoolean(preferenceKey, false);
        // Example: type 1 with a recorded refusal returns false, while type 2 in the same state
        // still shows, because its refusal is never checked.
        if (showed && this.promptType != 2 && !this.forceShow) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system app-details page for this package, where the user can grant the
                // permission by hand.
                Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(localIntent);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this button records a refusal; the positive button leaves the key unset.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                preferences.edit().putBoolean(preferenceKey, true).apply();
                // The dialog field is assigned before show, so it is non-null whenever this button
                // fires.
                PermissionRationaleDialog.this.dialog.cancel();
            }
        });

        this.dialog = builder.create();
        // The title is applied after create: the field first, then the type's own title.
        if (!StringUtils.isEmpty(this.title)) {
            dialog.setTitle(this.title);
        } else if (!StringUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        dialog.show();
        this.forceShow = false;
        return true;
    }


}

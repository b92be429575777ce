/*
 * Runner for the cover dialog's remove entry. It sets the activity's iconUrlLocked flag, blanks
 * groupSettingsItem.logoUrl and refreshes row 0, so the header rebinds from the empty url.
 */
package app.forum.groupedit;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.GroupSettingsListener;

import app.onboarding.ui.PermissionAction;

public class RemoveCoverAction implements PermissionAction.ActionRunner {
    public final GroupSettingsListener owner;

    public RemoveCoverAction(GroupSettingsListener settingsItemListener) {
        owner = settingsItemListener;
    }

    @Override
    public void run() {
        owner.activity.iconUrlLocked = true;
        owner.activity.groupSettingsItem.logoUrl = "";
        owner.activity.settingsAdapter.notifyItemChanged(0);
    }
}

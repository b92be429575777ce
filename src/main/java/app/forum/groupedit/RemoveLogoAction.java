/*
 * Runner for the avatar dialog's remove entry. It sets the activity's coverUrlLocked flag, blanks
 * groupSettingsItem.coverUrl and refreshes row 0, so the avatar rebinds from the empty url.
 */
package app.forum.groupedit;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.GroupSettingsListener;

import app.onboarding.ui.PermissionAction;

public class RemoveLogoAction implements PermissionAction.ActionRunner {
    public final GroupSettingsListener owner;

    public RemoveLogoAction(GroupSettingsListener settingsItemListener) {
        owner = settingsItemListener;
    }

    @Override
    public void run() {
        owner.activity.coverUrlLocked = true;
        owner.activity.groupSettingsItem.coverUrl = "";
        owner.activity.settingsAdapter.notifyItemChanged(0);
    }
}

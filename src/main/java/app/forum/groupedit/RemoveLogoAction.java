package app.forum.groupedit;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;

import app.onboarding.ui.PermissionAction;

/**
 * Clears coverUrl, which the header binds into the avatar. It then sets logoLocked and redraws
 * item 0, the header.
 */
public class RemoveLogoAction implements PermissionAction.ActionRunner {
    public final NewGroupSettingsActivity.SettingsItemListener owner;

    public RemoveLogoAction(NewGroupSettingsActivity.SettingsItemListener settingsItemListener) {
        owner = settingsItemListener;
    }

    @Override
    public void run() {
        owner.activity.logoLocked = true;
        owner.activity.groupSettingsItem.coverUrl = "";
        owner.activity.settingsAdapter.notifyItemChanged(0);
    }
}

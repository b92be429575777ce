package app.forum.groupedit;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.GroupSettingsListener;

import app.core.ColorUtils;
import app.onboarding.ui.PermissionAction;

/**
 * Holds the action back (active) while storage permission is missing, asking for it meanwhile.
 */
public class NotEmptyLogoCheck implements PermissionAction.ActionChecker {
    public final GroupSettingsListener owner;

    public NotEmptyLogoCheck(GroupSettingsListener settingsItemListener) {
        owner = settingsItemListener;
    }

    @Override
    public boolean isActive() {
        return !ColorUtils.checkStoragePermission(owner.activity.activity);
    }
}

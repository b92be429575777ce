package app.forum.groupedit;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;

import app.core.ColorUtils;
import app.onboarding.ui.PermissionAction;

/**
 * Reports the action as inactive once the activity behind the settings listener is destroyed.
 */
public class NotEmptyCoverCheck implements PermissionAction.ActionChecker {
    public final NewGroupSettingsActivity.SettingsItemListener owner;

    public NotEmptyCoverCheck(NewGroupSettingsActivity.SettingsItemListener settingsItemListener) {
        owner = settingsItemListener;
    }

    @Override
    public boolean isActive() {
        return !ColorUtils.isDestroyed(owner.activity.activity);
    }
}

/*
 * Handles the color picker's OK result for one group setting row. It tints the row at once and
 * sends the picked hex string to the server through the activity's groupInfoUpdater. On success it
 * copies the returned value into the activity's forumInfo, saves that record through
 * ForumFollowConfig and posts an "update_color" event; on failure it only shows the returned text
 * as a toast.
 */
package app.forum.groupedit;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import app.core.ForumEvent;
import app.core.ForumThemeHelper;
import app.core.ToastUtils;
import app.util.ForumManager;
import app.util.ForumUtils;

public class ColorChangeCallback implements ColorPickerDialog.ColorPickerCallback {

    public final ForumUpdateOption option;
    public final ManageGroupActivity activity;

    public ColorChangeCallback(ManageGroupActivity activity, ForumUpdateOption option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onColorPicked(final Integer color, final String hexColor) {
        option.setIconBackgroundColor(color);
        // The field key comes from the activity for this option, and the value sent is the hex
        // string such as "#336699", not the int color.
        ImageUploader.FieldUpdate fieldUpdate = ImageUploader.FieldUpdate.forField(activity.getUpdateField(option), hexColor);
        activity.groupInfoUpdater.updateField(fieldUpdate, new ImageUploader.ResultListener() {
            @Override
            public void onResult(boolean success, String returnStr) {
                if (success) {
                    option.setIconBackgroundColor(color);
                    activity.forumInfo.setColor(returnStr);
                    activity.deleteGroupButton.setBackground(ForumThemeHelper.ThemeConfig.INSTANCE.createStateDrawable(activity, false));
                    // The record is saved so other code reading ForumFollowConfig sees the new
                    // color; forumInfo keeps the server's returned string, while the event below
                    // carries the picked hex.
                    ForumManager.ForumFollowConfig.instance.updateForum(activity.forumInfo);
                    int forumId = activity.forumId;
                    String color = hexColor;
                    ForumEvent event = new ForumEvent("update_color");
                    event.getData().put("forumid", forumId);
                    event.getData().put("param_forum_color", color);
                    ForumUtils.postEvent(event);
                    option.setDescription(returnStr);
                } else {
                    // On failure returnStr is used as the toast text.
                    ToastUtils.showShort(activity, returnStr);
                }
            }
        });
    }


    public void onColorItemPicked(int position, Integer colorValue, String hexColor) {
    }
}

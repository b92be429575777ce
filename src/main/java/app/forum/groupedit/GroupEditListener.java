/*
 * Handles OK in a text-edit dialog for one group setting: the EditText content is sent to the
 * server as the update for the option's field, through the activity's groupInfoUpdater. On success
 * the returned string becomes the option's description and, depending on the option type, also
 * updates the saved forum record and posts an event, or only posts analytics. On failure the
 * returned string is shown as a toast.
 */
package app.forum.groupedit;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import app.core.ForumEvent;
import app.core.ToastUtils;
import app.endless.Analytics;
import app.util.ForumManager;
import app.util.ForumUtils;

public class GroupEditListener implements DialogInterface.OnClickListener {

    public final EditText text;
    public final ManageGroupActivity activity;
    public final ForumUpdateOption option;

    public GroupEditListener(ManageGroupActivity activity, ForumUpdateOption option, EditText text) {
        this.activity = activity;
        this.option = option;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is sent as typed, with no trimming; an empty field is sent as an empty string.
        ImageUploader.FieldUpdate fieldUpdate = ImageUploader.FieldUpdate.forField(activity.getUpdateField(option), this.text.getText().toString());
        activity.groupInfoUpdater.updateField(fieldUpdate, new ImageUploader.ResultListener() {
            @Override
            public void onResult(boolean success, final String returnStr) {
                if (success) {
                    // The description is set for every option type, before the type-specific
                    // handling below.
                    option.setDescription(returnStr);
                    // Types 3 and 4 write the name or the description into forumInfo, save it
                    // through ForumFollowConfig and post an event with the forum id and new text.
                    // Type 5 only posts analytics, and other types stop after setting the
                    // description.
                    switch (ManageGroupActivity.getOptionType(activity, option)) {
                        case 3:
                            activity.forumInfo.setName(returnStr);
                            ForumManager.ForumFollowConfig.instance.updateForum(activity.forumInfo);
                            int forumId = activity.forum.getId().intValue();
                            ForumEvent event = new ForumEvent("update_forum_name");
                            event.getData().put("forumid", forumId);
                            event.getData().put("param_forum_update_content", returnStr);
                            ForumUtils.postEvent(event);
                            break;
                        case 4:
                            activity.forumInfo.setDescription(returnStr);
                            ForumManager.ForumFollowConfig.instance.updateForum(activity.forumInfo);
                            int forumId2 = activity.forum.getId().intValue();
                            ForumEvent event2 = new ForumEvent("update_forum_decp");
                            event2.getData().put("forumid", forumId2);
                            event2.getData().put("param_forum_update_content", returnStr);
                            ForumUtils.postEvent(event2);
                            break;
                        case 5:
                            Analytics.postWelcomeMessage(activity.forum.getId().intValue(), returnStr);
                            break;
                    }
                } else {
                    ToastUtils.showShort(activity, returnStr);
                }
            }
        });
    }
}

/*
 * Carries out the action picked in an image attachment's dialog, matching the row index to an
 * action string in the menu's actions list. It works like FileActionClickListener, except that
 * preview opens PreviewImageActivity in DELETE mode for the image.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import app.core.StringUtils;
import app.feed.RemoveAttachmentRequest;
import ui.topic.list.MenuItemAdapter;

public class ImageActionClickListener implements DialogInterface.OnClickListener {

    public final CreateTopicActivity activity;
    public final MenuItemAdapter menu;
    /**
     * Inline reference for the image; AttachActionListener passes the image key here.
     */
    public final String path;
    public final Image image;

    public ImageActionClickListener(CreateTopicActivity activity,
            MenuItemAdapter menu,
            String path, Image image) {
        this.activity = activity;
        this.menu = menu;
        this.path = path;
        this.image = image;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

        String action = menu.actions.get(arg1);
        if ("action_insert_inline".equals(action)) {
            CreateTopicActivity.insertInlineAttachment(activity, path);
            activity.simpleAttachAdapter.setInlineInserted(true);
        } else if ("action_remove_inline".equals(action)) {
            CreateTopicActivity.removeInlineAttachment(activity, path);
            activity.simpleAttachAdapter.setInlineInserted(false);
        } else if ("action_preview".equals(action)) {
            PreviewImageActivity.start(activity,
                    image,
                    19,
                    false,
                    PreviewImageActivity.Mode.DELETE);
        } else if ("action_delete".equals(action)) {
            activity.simpleAttachAdapter.deleteSelected(new SimpleModeAttachAdapter.DeleteCallback() {
                @Override
                public void onDeleted(String path, String key) {
                    // Only a non-empty path counts toward removingAttachmentCount and gets a
                    // remove request; the inline reference for key is removed either way.
                    if (!StringUtils.isEmpty(path)) {
                        activity.removingAttachmentCount = activity.removingAttachmentCount + 1;
                        RemoveAttachmentRequest request = new RemoveAttachmentRequest(path, activity.groupId, activity.postId,
                                activity.forumId, activity.hostActivity, activity.forumStatus, activity.removeAttachListener);
                    }
                    CreateTopicActivity.removeInlineAttachment(activity, key);
                }
            });
        }
    }
}

package app.pm.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import app.feed.RemoveAttachmentRequest;
import app.core.StringUtils;
import ui.topic.list.MenuItemAdapter;

/**
 * Action listener for inline images
 */
public class InlineImageActionListener implements DialogInterface.OnClickListener
{
    /** action menu */
    public final MenuItemAdapter actions;
    /** activity instance */
    public final CreateMessageActivity activity;
    /** path to image */
    public final String path;
    /** image object */
    public final Image image;

    /**
     * constructor
     *
     * @param owner of listener
     * @param actions to choose from
     * @param path to link
     * @param image preview
     */
    public InlineImageActionListener(final CreateMessageActivity owner, final MenuItemAdapter actions,
                                     final String path, final Image image)
    {
        this.activity = owner;
        this.actions = actions;
        this.path = path;
        this.image = image;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // which indexes actions.actions in the order the rows are shown; an action string that
        // matches none of the branches does nothing.
        final String actionType = actions.actions.get(which);
        if("action_insert_inline".equals(actionType)) {
            CreateMessageActivity.insertInlineAttachment(activity, path);
            // The adapter's inline flag is kept in step with whether the path is in the message
            // body.
            activity.attachAdapter.setSelectedInline(true);
        }
        else if("action_remove_inline".equals(actionType)) {
            CreateMessageActivity.removeInlineAttachment(activity, path);
            activity.attachAdapter.setSelectedInline(false);
        }
        else if("action_preview".equals(actionType)) {
            PreviewImageActivity.start(activity, image, 1, false, PreviewImageActivity.Mode.DELETE);
        }
        else if("action_delete".equals(actionType)) {
            // The server request is only built when StringUtils.isEmpty(filepath) is false. The inline
            // text is removed from the body, and the id from those sent with the message, either way.
            activity.attachAdapter.removeSelected(new SimpleModeAttachAdapter.OnRemoveListener() {
                @Override
                public void onRemoved(final String filepath, final String text) {
                    if (!StringUtils.isEmpty(filepath)) {
                        new RemoveAttachmentRequest(filepath, "0", activity.attachGroupId, activity.attachPostId, activity,
                                                    activity.forumStatus, activity.attachmentManager.removeCallback);
                    }
                    CreateMessageActivity.removeInlineAttachment(activity, text);
                    CreateMessageActivity.removeVolleyRequest(activity, filepath);
                }
            });
        }
    }
}

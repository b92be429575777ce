package app.pm.ui;

import android.content.DialogInterface;
import android.net.Uri;

import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.postlib.model.MyAttachmentBean;

import app.feed.RemoveAttachmentRequest;
import app.core.StringUtils;
import ui.topic.list.MenuItemAdapter;

/**
 * Action listener for file attachments
 */
public class AttachmentActionListener implements DialogInterface.OnClickListener
{
    /** action menu */
    public final MenuItemAdapter actions;
    /** activity instance */
    public final CreateMessageActivity activity;
    /** path to file */
    public final String path;
    /** attachment link to file */
    public final Uri uri;
    /** file attacment */
    public final MyAttachmentBean attachment;

    /**
     * constructor
     *
     * @param owner of listener
     * @param actions to choose from
     * @param path to link
     * @param uri of the file
     * @param attachment object associated
     */
    public AttachmentActionListener(final CreateMessageActivity owner, final MenuItemAdapter actions, 
    		                        final String path, final Uri uri, final MyAttachmentBean attachment)
    {
        this.activity = owner;
        this.actions = actions;
        this.path = path;
        this.uri = uri;
        this.attachment = attachment;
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
            // Unlike inline images, the preview opens the file screen with the uri and the
            // attachment bean.
            FileAttachActivity.start(activity, uri, attachment, 1);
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

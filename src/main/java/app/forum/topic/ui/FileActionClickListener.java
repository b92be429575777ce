/*
 * Carries out the action picked in a file attachment's dialog. The clicked row index is looked up
 * in the MenuItemAdapter's actions list. Each recognised action string inserts or removes the
 * inline reference, opens the file preview, or deletes the selected attachment; any other string
 * does nothing.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;
import android.net.Uri;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.melvodex.postlib.model.MyAttachmentBean;

import app.core.StringUtils;
import app.feed.RemoveAttachmentRequest;
import ui.topic.list.MenuItemAdapter;

public class FileActionClickListener implements DialogInterface.OnClickListener {

    public final CreateTopicActivity activity;
    public final MenuItemAdapter menu;
    /**
     * Path used as the inline reference when inserting or removing it.
     */
    public final String path;
    public final Uri uri;
    public final MyAttachmentBean attachmentBean;

    public FileActionClickListener(CreateTopicActivity activity,
            MenuItemAdapter menu,
            String path,
            Uri uri,
            MyAttachmentBean attachmentBean) {
        this.activity = activity;
        this.menu = menu;
        this.path = path;
        this.uri = uri;
        this.attachmentBean = attachmentBean;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

        String action = menu.actions.get(arg1);
        if ("action_insert_inline".equals(action)) {
            CreateTopicActivity.insertInlineAttachment(activity, path);
            // The adapter's inline flag is set to match the text change; removal below clears it
            // again.
            activity.simpleAttachAdapter.setInlineInserted(true);
        } else if ("action_remove_inline".equals(action)) {
            CreateTopicActivity.removeInlineAttachment(activity, path);
            activity.simpleAttachAdapter.setInlineInserted(false);
        } else if ("action_preview".equals(action)) {
            FileAttachActivity.openPreview(activity, uri, attachmentBean, 19);
        } else if ("action_delete".equals(action)) {
            // Deletion goes through the adapter's current selection, and its callback supplies the
            // attachment id and key. A non-empty id raises removingAttachmentCount and builds a
            // RemoveAttachmentRequest; the inline reference for key is removed in every case.
            activity.simpleAttachAdapter.deleteSelected(new SimpleModeAttachAdapter.DeleteCallback() {
                @Override
                public void onDeleted(String attachId, String key) {
                    if (!StringUtils.isEmpty(attachId)) {
                        activity.removingAttachmentCount = activity.removingAttachmentCount + 1;
                        RemoveAttachmentRequest request = new RemoveAttachmentRequest(attachId,
                                activity.groupId, activity.postId,
                                activity.forumId, activity.hostActivity, activity.forumStatus, activity.removeAttachListener);
                    }
                    CreateTopicActivity.removeInlineAttachment(activity, key);
                }
            });
        }
    }
}

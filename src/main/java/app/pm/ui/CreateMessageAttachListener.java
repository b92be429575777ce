/*
 * Routes attachment actions from the message composer's attachment list back to the
 * CreateMessageActivity it holds. Image and file clicks go to the activity's own handlers when
 * handleInActivity is set, and otherwise open a preview or file screen. Add is forwarded only
 * while the activity is alive. Removal drops the item from the adapter, sends a remote delete when
 * the attachment has an id, and then calls removeVolleyRequest with the upload path.
 */
package app.pm.ui;

import android.net.Uri;

import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.melvodex.postlib.model.MyAttachmentBean;

import app.core.ColorUtils;
import app.core.StringUtils;
import app.feed.RemoveAttachmentRequest;

public class CreateMessageAttachListener implements SimpleModeAttachAdapter.AttachmentActionListener {

    public final CreateMessageActivity activity;

    public CreateMessageAttachListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(Image image, String imageForUpload, boolean handleInActivity, boolean isDraftMode) {
        if (handleInActivity) {
            CreateMessageActivity.onImageAttachmentClick(activity, image, imageForUpload, isDraftMode);
        } else {
            // Otherwise the image opens in a standalone preview in delete mode, so the user can
            // remove it from there.
            PreviewImageActivity.start(activity, image, 1, false, PreviewImageActivity.Mode.DELETE);
        }
    }

    @Override
    public void onFileClick(Uri resultUri, MyAttachmentBean bean, String fileForUpload, boolean handleInActivity, boolean isDraftMode) {
        if (handleInActivity) {
            CreateMessageActivity.onFileAttachmentClick(activity, resultUri, bean, fileForUpload, isDraftMode);
        } else {
            FileAttachActivity.open(activity, resultUri, bean, 1);
        }
    }

    @Override
    public void onAddClick() {
        // A tap can arrive after the activity has been finished or destroyed, so the add flow is
        // skipped then.
        if (!ColorUtils.isActivityAlive(activity)) {
            return;
        }
        CreateMessageActivity.addAttachment(activity);
    }

    @Override
    public void onRemove(String attachId, int position, String fileForUpload) {
        // The local list is updated first and unconditionally, whether or not a remote delete
        // follows.
        activity.attachAdapter.removeAttachment(position);
        // only attachments already uploaded to the forum have an id to remove remotely
        if (!StringUtils.isEmpty(attachId)) {
            new RemoveAttachmentRequest(attachId, "0", activity.groupId, activity.postId, activity, activity.forumStatus, activity.messageDraft.draftId);
        }
        // This runs for every removal, including attachments that have no id yet.
        CreateMessageActivity.removeVolleyRequest(activity, fileForUpload);
    }

}

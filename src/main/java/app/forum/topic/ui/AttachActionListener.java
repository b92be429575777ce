/*
 * Reacts to taps on the topic editor's attachment strip. For a removable image or file, it shows a
 * dialog built from a MenuItemAdapter filled by addPreviewActions. The choice is then handled by
 * ImageActionClickListener or FileActionClickListener; other attachments open straight in a
 * preview. Adding an attachment logs in first when the forum session is not logged in. A deleted
 * attachment is dropped from the activity's attachmentManager, gets a remove request when it has a
 * path, and has its inline reference removed by key.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.MyAttachmentBean;

import app.core.StringUtils;
import app.core.ToastUtils;
import app.feed.RemoveAttachmentRequest;
import app.forum.join.ForumLoginHelper;
import ui.topic.list.MenuItemAdapter;

public class AttachActionListener implements SimpleModeAttachAdapter.OnAttachClickListener {

    /**
     * The editor whose forum status, views, ids and attachment state every handler reads;
     * onAddClick and onAttachmentDeleted also update it.
     */
    public final CreateTopicActivity activity;

    public AttachActionListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(final Image image, final String key, boolean removable, boolean canPreview) {
        // Without a forum status nothing is shown; onFileClick and onAddClick open with the same
        // guard.
        if(activity.forumStatus == null) {
            return;
        }
        // Removable images get a choice of actions through a dialog; any other image opens
        // straight in PreviewImageActivity in DELETE mode.
        if (removable) {
            MenuItemAdapter menu = new MenuItemAdapter(activity.hostActivity, MenuItemAdapter.TYPE_FREE);
            menu.addPreviewActions(canPreview);
            // The title is the image name, or the choose_action string when the name is empty.
            String title = StringUtils.isEmpty(image.getName()) ? activity.hostActivity.getString(R.string.choose_action) : image.getName();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            // The listener gets the same menu so the clicked row index can be matped back to an
            // action string; key is handed on as the path used for inline insertion and removal.
            DialogInterface.OnClickListener listener = new ImageActionClickListener(activity, menu, key, image);
            builder.setAdapter(menu, listener);
            builder.create().show();
        } else {
            PreviewImageActivity.start(activity,
                    image,
                    19,
                    false,
                    PreviewImageActivity.Mode.DELETE);
        }
    }

    /**
     * Same flow as onImageClick, but titled with the attachment's original name and previewed
     * through FileAttachActivity.
     */
    @Override
    public void onFileClick(Uri uri, MyAttachmentBean attach, final String path, boolean removable, boolean canPreview) {
        if(activity.forumStatus == null) {
            return;
        }
        if (removable) {
            MenuItemAdapter menu = new MenuItemAdapter(activity.hostActivity, MenuItemAdapter.TYPE_FREE);
            menu.addPreviewActions(canPreview);
            String title = StringUtils.isEmpty(attach.getOriginalName()) ? activity.hostActivity.getString(R.string.choose_action) : attach.getOriginalName();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            // path and uri go along so the dialog can insert the attachment inline or open its
            // preview.
            DialogInterface.OnClickListener listener = new FileActionClickListener(activity, menu, path, uri, attach);
            builder.setAdapter(menu, listener);
            builder.create().show();
        } else {
            FileAttachActivity.openPreview(activity, uri, attach, 19);
        }
    }

    /**
     * Attach options appear only when the session is logged in and canAddAttachment allows it; a
     * logged-out session goes through ForumLoginHelper first.
     */
    @Override
    public void onAddClick() {
        if (activity.forumStatus == null) {
            return;
        }
        if (!activity.forumStatus.isLogin()) {
            new ForumLoginHelper(activity).login(activity.forumStatus, new ForumLoginHelper.LoginCallback() {
                @Override
                public void onLoginResult(boolean success, ForumStatus forum, String message, String userName,
                        boolean canPostTopicInForum) {
                    if (success) {
                        // The returned status replaces the old one so later isLogin checks see the
                        // logged-in session.
                        activity.forumStatus = forum;
                        activity.loginPromptView.setVisibility(View.GONE);
                        if (activity.canAddAttachment()) {
                            activity.showAttachOptions(activity.attachOptionsView);
                        }
                    } else {
                        // A failed login only shows the message returned by the helper.
                        ToastUtils.showShort(activity.hostActivity, message);
                    }
                }
            });
        } else if (activity.canAddAttachment()) {
            activity.showAttachOptions(activity.attachOptionsView);
        }
    }

    /**
     * location indexes attachmentManager, so it must be the position of the attachment being
     * removed.
     */
    @Override
    public void onAttachmentDeleted(String path, int location, String key) {
        activity.attachmentManager.removeAt(location);

        // Only an attachment with a non-empty path raises removingAttachmentCount and gets a
        // RemoveAttachmentRequest, built with the activity's group, post and forum ids and its
        // removeAttachListener.
        if (!StringUtils.isEmpty(path)) {
            activity.removingAttachmentCount = activity.removingAttachmentCount + 1;
            RemoveAttachmentRequest request = new RemoveAttachmentRequest(path, activity.groupId, activity.postId,
                    activity.forumId, activity.hostActivity, activity.forumStatus, activity.removeAttachListener);
        }

        // The inline reference is removed by key whether or not a request was built.
        CreateTopicActivity.removeInlineAttachment(activity, key);
    }

}

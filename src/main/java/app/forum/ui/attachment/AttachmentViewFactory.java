/*
 * Picks the view for one post attachment: an ImageView loaded by Glide for an image the user may
 * view, otherwise AttachmentHelper's attachment row.
 */
package app.forum.ui.attachment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.PostData;

import app.forum.data.AttachmentHelper;

/**
 * One row per attachment of a post: the image itself when it is an image the user may see,
 * otherwise its inline attachment row (AttachmentHelper), which downloads the file.
 */
public class AttachmentViewFactory {

    public static View createView(Context context, ForumStatus forumStatus, Attachment attachment, PostData data) {
        // A missing content type counts as "" and so is never treated as an image.
        String type = attachment.getContent_type() == null ? "" : attachment.getContent_type();
        // Any "image" content type, such as image/png or image/jpeg, qualifies, but only when
        // canViewFullImage is set. Images the user may not view fall through to the attachment
        // row.
        if (type.startsWith("image") && attachment.canViewFullImage) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Full width combined with adjustViewBounds lets the height follow the picture's
            // aspect ratio.
            image.setAdjustViewBounds(true);
            Glide.with(context).load(attachment.getUrl()).into(image);
            return image;
        }
        return AttachmentHelper.createAttachmentView(context, forumStatus, attachment, data);
    }
}

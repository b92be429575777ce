/*
 * Opens the file picked on the attach screen in another app when its view is tapped. The listener
 * reads the activity's current file URI and attachment at click time and fires a view intent typed
 * with the attachment's MIME type. Any failure to start it is logged and shown as a toast.
 */
package app.forum.topic.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.melvodex.postlib.model.MyAttachmentBean;

import app.core.ErrorLogger;
import app.core.ToastUtils;

public class AttachmentViewClickListener implements View.OnClickListener {

    public final FileAttachActivity activity;

    public AttachmentViewClickListener(FileAttachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = activity.fileUri;
        MyAttachmentBean attachmentBean = activity.attachment;

        // Both values must be set; if either is null the tap does nothing.
        if (uri != null && attachmentBean != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(activity.fileUri, activity.attachment.getMime());
                activity.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.error(e);
                ToastUtils.showResource(activity, R.string.no_app_to_handle_intent);
            }
        }
    }
}

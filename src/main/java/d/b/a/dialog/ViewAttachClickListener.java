/*
 * Join button of the VIP prompt: it closes the dialog, then calls FeedHelper.subscribeVIP.
 */
package d.b.a.dialog;

import android.content.DialogInterface;

import app.feed.helper.FeedHelper;
import app.base.BaseActivity;

public final class ViewAttachClickListener implements DialogInterface.OnClickListener {
    /**
     * Held strongly, unlike the presenter's weak reference, so the view stays reachable as long as
     * the dialog keeps this listener.
     */
    private final UploadView view;

    public ViewAttachClickListener(UploadView uploadView) {
        this.view = uploadView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dismissed first, so the prompt is gone before the subscription flow opens.
        dialogInterface.dismiss();
        BaseActivity hostContext = (BaseActivity) this.view.getHostContext();
        FeedHelper.subscribeVIP();
    }
}

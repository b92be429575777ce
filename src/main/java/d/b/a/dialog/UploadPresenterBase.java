/*
 * Shared base for upload presenters. It holds the editor view weakly and caches the forum's status
 * for the host activity's forum. Subclasses handle picked files and check forumStatus before doing
 * any work, so refreshForumStatus must run before selections are useful.
 */
package d.b.a.dialog;

import com.melvodex.base.forum.ForumStatus;

import app.util.ref.HostedRefHolder;
import app.util.ref.WeakRefHolder;
import app.core.ForumStatusManager;
import app.base.BaseActivity2;
import app.forum.data.UploadInfo;

import java.util.List;

/**
 * The view is held weakly, so every getTarget() may return null once the view has gone.
 */
public abstract class UploadPresenterBase extends WeakRefHolder<UploadView> implements HostedRefHolder<UploadView> {
    /**
     * Null until refreshForumStatus finds a live view and host activity; also stays as it was when
     * either is gone.
     */
    public ForumStatus forumStatus;

    public abstract void onImagesSelected(int type, List<UploadInfo> selected);

    public UploadPresenterBase(UploadView uploadView) {
        super(uploadView);
    }

    public void refreshForumStatus() {
        UploadView uploadView = (UploadView) getTarget();
        if (uploadView == null) {
            return;
        }
        BaseActivity2 hostContext = uploadView.getHostContext();
        if (hostContext == null) {
            return;
        }
        // Only reads the status already cached for the activity's forumId; nothing is fetched
        // here.
        this.forumStatus = ForumStatusManager.Holder.INSTANCE.getCachedStatus(hostContext.forumId);
    }
}

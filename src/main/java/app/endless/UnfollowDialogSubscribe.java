/*
 * OnSubscribe that asks the user to confirm an unfollow for one forum and, when given, its menu
 * item. On subscribe it reads the cached forum status to choose between leave wording and plain
 * unfollow wording. It then shows the dialog on the tracker's activity and leaves emission to the
 * button listeners: confirm leaves the forum and emits true, and cancel emits false. It must be
 * subscribed on the main thread because it builds and shows a dialog.
 */
package app.endless;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.core.ForumStatusManager;

import rx.Observable;
import rx.Subscriber;

public class UnfollowDialogSubscribe implements Observable.OnSubscribe {
    public final ForumHomeTracker followHelper;
    public final MelvodexForum forum;
    public final MenuItem menuItem;

    public UnfollowDialogSubscribe(ForumHomeTracker followHelper, MelvodexForum forum, MenuItem menuItem) {
        this.followHelper = followHelper;
        this.forum = forum;
        this.menuItem = menuItem;
    }

    @Override
    public void call(Object o) {
        Subscriber<? super Boolean> subscriber = (Subscriber) o;
        boolean needRemoveAccount = false;
        // With no cached status, needRemoveAccount stays false, so the plain confirmation text and
        // button are used.
        ForumStatus forumStatus = ForumStatusManager.Holder.INSTANCE.getCachedStatus(this.forum.getId());
        if (forumStatus != null) {
            needRemoveAccount = forumStatus.isTtgUnfollowNeedDeleteAccount();
        }
        int msgId = needRemoveAccount ? R.string.leave_forum_tip : R.string.unfollow_confirm_text;
        int btnString = needRemoveAccount ? R.string.leave : R.string.sure;

        AlertDialog alertDialog = new AlertDialog.Builder(this.followHelper.activity)
                .setMessage(msgId)
                .setPositiveButton(btnString, new UnfollowConfirmListener(this, subscriber))
                .setNegativeButton(R.string.cancel, new UnfollowCancelListener(this, subscriber))
                .create();
        alertDialog.show();
    }
}

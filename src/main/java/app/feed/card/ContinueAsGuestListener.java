/*
 * Button handler that logs the user out of one forum and then announces that the user is
 * continuing as a guest. A click shows a progress dialog and runs the logout request off the main
 * thread. The result comes back on the main thread, bound to the activity's lifecycle. Success
 * closes the progress dialog and posts a ForumEvent carrying the forum id; failure only closes the
 * dialog.
 */
package app.feed.card;

import android.content.DialogInterface;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import account.request.UserActionRequest;
import app.base.BaseActivity;
import app.core.ForumEvent;
import app.util.ForumUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ContinueAsGuestListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final ForumStatus forumStatus;

    public ContinueAsGuestListener(BaseActivity baseActivity, ForumStatus forumStatus) {
        activity = baseActivity;
        this.forumStatus = forumStatus;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog stays up until logout emits or fails.
        activity.showProgress(activity.getString(R.string.connecting_to_server));
        new UserActionRequest(this.activity, this.forumStatus)
                .logout(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(logout -> {
                    // Any exception from dismissing is swallowed, so the ForumEvent below is still
                    // posted.
                    try {
                        activity.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The id comes from the ForumStatus given at construction and is stored under
                    // the "forumid" key.
                    int forumId = forumStatus.getId();
                    ForumEvent forumEvent = new ForumEvent("com.syledor.tapatalkpro.activity|continue_as_guest");
                    forumEvent.getData().put("forumid", forumId);
                    ForumUtils.postEvent(forumEvent);
                }, throwable -> {
                    try {
                        activity.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                });
    }

}

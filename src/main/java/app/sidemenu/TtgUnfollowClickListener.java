/*
 * Dialog button listener that shows a cancelable progress dialog and runs the user action
 * request's logout on the io scheduler. When the Boolean result arrives on the main thread, it
 * reloads the activity.
 */
package app.sidemenu;

import android.content.DialogInterface;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import account.request.UserActionRequest;
import app.core.ProgressDialogHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TtgUnfollowClickListener implements DialogInterface.OnClickListener {

    public final SlidingMenuActivity activity;

    public TtgUnfollowClickListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The progress helper is created on the first click and reused by later ones.
        if (activity.progressHelper == null)
            activity.progressHelper = new ProgressDialogHelper(activity, R.string.tapatalkid_progressbar);
        activity.progressHelper.showCancelable();

        // isTtgUnfollowNeedDeleteAccount supplies the argument to logout, and bindToLifecycle ties
        // the subscription to the activity's lifecycle.
        new UserActionRequest(activity, activity.forumStatus).logout(activity.forumStatus.isTtgUnfollowNeedDeleteAccount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new ReloadAction(activity));
        // The state is reset as soon as the request is subscribed, before its result has arrived.
        activity.state = 0;
    }
}

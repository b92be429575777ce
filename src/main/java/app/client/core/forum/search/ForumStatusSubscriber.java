package app.client.core.forum.search;

import android.widget.Toast;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import rx.Subscriber;

/**
 * Stores the loaded forum status on the search screen and builds its tabs; a failed load shows
 * the error and closes the screen, since no search can run without the status.
 */
public class ForumStatusSubscriber extends Subscriber<ForumStatus> {
    public final ForumSearchActivity activity;

    public ForumStatusSubscriber(ForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof TkRxException) {
            Toast.makeText(activity, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    @Override
    public void onNext(ForumStatus forumStatus) {
        if (forumStatus == null) {
            activity.finish();
            return;
        }
        ForumSearchActivity.setForumStatus(activity, forumStatus);
        activity.setupTabs();
    }
}

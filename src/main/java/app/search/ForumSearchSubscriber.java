/*
 * Receives the forum status loaded for the search screen, stores it on the activity and builds the
 * tabs. A failure may close the screen.
 */
package app.search;

import android.widget.Toast;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public class ForumSearchSubscriber extends Subscriber {
  public final ForumSearchActivity activity;

  public ForumSearchSubscriber(ForumSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    try {
      // Only TkRxException errors show their message and finish the activity. Any other error, and
      // any exception thrown while showing the toast, is dropped.
      if (e instanceof TkRxException) {
        Toast.makeText(activity, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
        activity.finish();
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onNext(Object fs) {
    ForumStatus forumStatus = (ForumStatus) fs;
    // setupTabs runs only after the status has been stored on the activity.
    ForumSearchActivity.setForumStatus(activity, forumStatus);
    activity.setupTabs();
  }
}

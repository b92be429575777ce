package app.search;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

/**
 * Maps each forum to its status through the activity, on whatever thread the chain runs.
 */
public class ForumSearchMapFunc implements Func1 {
  public final ForumSearchActivity activity;

  public ForumSearchMapFunc(ForumSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object call(Object o) {
    MelvodexForum melvodexForum = (MelvodexForum) o;
    return activity.loadForumStatus(melvodexForum);
  }
}

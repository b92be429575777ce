package app.search;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

/**
 * Keeps the loaded forum on the activity and maps it to its status, on whatever thread the chain
 * runs.
 */
public class ForumSearchMapFunc implements Func1 {
  public final ForumSearchActivity activity;

  public ForumSearchMapFunc(ForumSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object call(Object o) {
    MelvodexForum melvodexForum = (MelvodexForum) o;
    activity.forum = melvodexForum;
    return activity.loadForumStatus(melvodexForum);
  }
}

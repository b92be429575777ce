package app.teldara;

import com.melvodex.base.model.MelvodexForum;

import app.core.ForumManager;

import rx.functions.Func1;

/**
 * Turns each MelvodexForum from upstream into its ForumStatus through the shared ForumManager
 * instance.
 */
public class ForumMapper implements Func1 {
   public final FollowListFragment owner;

   public ForumMapper(FollowListFragment owner) {
      this.owner = owner;
   }

   @Override
   public Object call(Object o) {
      MelvodexForum forum = (MelvodexForum) o;
      return ForumManager.instance.getForumStatus(owner.activity, forum);
   }
}

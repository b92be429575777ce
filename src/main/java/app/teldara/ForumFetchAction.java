/*
 * Emits the forum matching a user's fid into an Rx Emitter. A forum already known to
 * ForumFollowConfig is emitted and completed at once. Otherwise ForumFetcher loads it by id, and
 * ForumFetchCallback finishes the emitter.
 */
package app.teldara;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;

import account.request.ForumFetcher;
import app.util.ForumManager.ForumFollowConfig;

import rx.Emitter;
import rx.functions.Action1;

public class ForumFetchAction implements Action1 {
   public final FollowListFragment host;
   public final UserBean user;

   public ForumFetchAction(FollowListFragment host, UserBean user) {
      this.host = host;
      this.user = user;
   }

   @Override
   public void call(Object o) {
      // The argument must be an rx Emitter, and any other type fails here with a
      // ClassCastException.
      Emitter emitter = (Emitter) o;

      // 1. known forum
      MelvodexForum forum = ForumFollowConfig.instance.getForumByIdValue(user.getFid());
      if (forum != null) {
         emitter.onNext(forum);
         emitter.onCompleted();

         // 2. otherwise fetch it
      } else {
         ForumFetcher fetcher = new ForumFetcher(host.activity);
         fetcher.loadForums(String.valueOf(user.getFid()), new ForumFetchCallback(this, emitter));
      }
   }
}

/*
 * Completes the emitter for a forum fetch. An empty result becomes a TkRxException error;
 * otherwise only the first forum is emitted, then the stream completes.
 */
package app.teldara;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import account.request.ForumFetcher;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Emitter;

public class ForumFetchCallback implements ForumFetcher.ForumFetchCallback {
   public final Emitter emitter;

   /**
    * The action argument is not kept; only the emitter is.
    */
   public ForumFetchCallback(ForumFetchAction forumFetchAction, Emitter emitter) {
      this.emitter = emitter;
   }

   @Override
   public void onForumsLoaded(ArrayList<MelvodexForum> list) {
      if (ForumUtils.isCollectionEmpty(list)) {
         emitter.onError(new TkRxException("Get Forum Info Failed"));
      } else {
         emitter.onNext(list.get(0));
         emitter.onCompleted();
      }
   }
}

/*
 * Shows the host's non-cancelable progress dialog, creating its ProgressDialogHelper on first use
 * and reusing it afterward. PmStartSubscriber later dismisses it.
 */
package app.teldara;

import app.core.ProgressDialogHelper;

import rx.functions.Action0;

public class ShowProgressAction implements Action0 {
   public final FollowListFragment owner;

   public ShowProgressAction(FollowListFragment owner) {
      this.owner = owner;
   }

   @Override
   public void call() {
      if (owner.loadingDialog == null) {
         owner.loadingDialog = new ProgressDialogHelper(owner.activity);
      }
      owner.loadingDialog.showNonCancelable();
   }
}

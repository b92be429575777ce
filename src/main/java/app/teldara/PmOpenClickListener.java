/*
 * Dismisses the dialog, then starts ForumLoginHelper's login for the stored ForumStatus in the
 * host's activity, with null as the second argument.
 */
package app.teldara;

import android.content.DialogInterface;

import com.melvodex.base.forum.ForumStatus;

import app.forum.join.ForumLoginHelper;

public class PmOpenClickListener implements DialogInterface.OnClickListener {
   public final FollowListFragment host;
   public final ForumStatus status;

   public PmOpenClickListener(FollowListFragment host, ForumStatus forumStatus) {
      this.host = host;
      this.status = forumStatus;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();

      ForumLoginHelper loginHelper = new ForumLoginHelper(host.activity);
      loginHelper.login(status, null);
   }
}

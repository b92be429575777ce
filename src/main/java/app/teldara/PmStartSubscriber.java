package app.teldara;

import com.boiseriders.R;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;

import app.core.ToastUtils;

import rx.Subscriber;

/**
 * Decides what happens with the ForumStatus of the forum a private message is for. Completion and
 * errors dismiss the host's loading dialog if one exists. Errors show the TkRxException message or
 * a network toast. A status leads to the login dialog, a no-permission notice, or a new PM screen
 * followed by finishing the activity.
 */
public class PmStartSubscriber extends Subscriber {
   public final FollowListFragment host;
   public final UserBean user;

   public PmStartSubscriber(FollowListFragment host, UserBean user) {
      this.host = host;
      this.user = user;
   }

   @Override
   public void onCompleted() {
      if (host.loadingDialog != null) {
         try {
            host.loadingDialog.dialog.dismiss();
         } catch (Exception ignored) {
         }
      }
   }

   @Override
   public void onError(Throwable e) {
      if (host.loadingDialog != null) {
         try {
            host.loadingDialog.dialog.dismiss();
         } catch (Exception ignored) {
         }
      }

      if (e instanceof TkRxException) {
         ToastUtils.showShort(host.activity, ((TkRxException) e).getMsg());

      } else {
         ToastUtils.showResource(host.activity, R.string.ob_silent_register_network_err_tip);
      }
   }

   @Override
   public void onNext(Object o) {
      ForumStatus fs = (ForumStatus) o;
      // A null status gets the network toast and returns before any host field is set.
      if (fs == null) {
         ToastUtils.showResource(host.activity, R.string.ob_silent_register_network_err_tip);
         return;
      }

      // 1. check login
      if (!fs.isLogin()) {
         FollowListFragment.showLoginDialog(host, fs);

         // 2. check permission
      } else if (!fs.isCanSendPm()) {
         FollowListFragment.showNoPermissionFor(host);
      } else {
         // 3. open
         if (fs.isSupportConversation()) {
            // Forums that support conversations get a new conversation and others a new message.
            // Both calls pass the forum id, this user and a null Integer.
            CreateMessageActivity.startNewConversation(host.activity, fs.getId(), user, (Integer) null);
         } else {
            CreateMessageActivity.startNewMessage(host.activity, fs.getId(), user, (Integer) null);
         }
         host.activity.finish();
      }

      // 4. remember the user and forum
      host.pendingUser = user;
      // Together with pendingUser above, these are set for any non-null status whichever branch
      // ran, and loginState becomes 1 every time.
      host.forumId = fs.getId();
      host.loginState = 1;
   }
}

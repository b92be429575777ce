/*
 * Builds and fires two GET requests that remove a user's account from a forum. The first goes to
 * the account-delete endpoint, and its reply goes to a DeleteAccountCallback wrapping the caller's
 * listener. The second goes to the directory's delete-from-cloud endpoint and its reply is
 * dropped. Both URLs pass through ForumUtils.buildUrl before sending.
 */
package account.request;

import android.content.Context;
import android.net.Uri;

import app.core.StringUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import com.melvodex.base.model.MelvodexForum;

public class AccountDeleter {
    
    /**
     * When this is null, deleteAccount sends nothing and the listener is never called.
     */
    public Context context;

    public AccountDeleter(Context context) {
        this.context = context;
    }

    public void deleteAccount(MelvodexForum melvodexForum, boolean logout, boolean shouldRemoveFromCloud, DeleteListener deleteListener) {
        int fid = melvodexForum.getId();
        String username = melvodexForum.getUserNameOrDisplayName();
        // A missing user id becomes 0, which leaves uid out of the delete URL; a non-numeric id
        // makes Integer.valueOf throw NumberFormatException.
        int userId = StringUtils.isEmpty(melvodexForum.getUserId()) ? 0 : Integer.valueOf(melvodexForum.getUserId());
        if (context != null) {
            String deleteUrl = AnalyticsHelper.concatStrInt("https://apis.forumhub.example/api/user/account/delete?fid=", fid);
            if (userId > 0) {
                deleteUrl = AnalyticsHelper.concatStrStrInt(deleteUrl, "&uid=", userId);
            }
            if (!StringUtils.isEmpty(username)) {
                deleteUrl = AnalyticsHelper.concatStrStrStr(deleteUrl, "&username=", Uri.encode(username));
            }
            // The logout and leave flags are always sent, as 1 or 0, so the server gets an
            // explicit value either way.
            if (logout) {
                deleteUrl = AnalyticsHelper.concatStrStr(deleteUrl, "&logout=1");
            } else {
                deleteUrl = AnalyticsHelper.concatStrStr(deleteUrl, "&logout=0");
            }
            if (shouldRemoveFromCloud) {
                deleteUrl = AnalyticsHelper.concatStrStr(deleteUrl, "&leave=1");
            } else {
                deleteUrl = AnalyticsHelper.concatStrStr(deleteUrl, "&leave=0");
            }
            ForumUtils.sendAjaxRequest(context, ForumUtils.buildUrl(context, deleteUrl), new DeleteAccountCallback(this, deleteListener));
            String fidString = String.valueOf(fid);
            String uidString = String.valueOf(userId);
            String cloudUrl = AnalyticsHelper.concatStrStr("https://directory.forumhub.example/delete_from_cloud.php?fid=", fidString);
            // The cloud request names the user by uid unless userId is 0, and then falls back to
            // the encoded username; e.g. fid 7, userId 0 and username "a b" give
            // ...?fid=7&username=a%20b.
            String url = (!StringUtils.isEmpty(uidString) && !uidString.equals("0")) ? AnalyticsHelper.concatStrStrStr(cloudUrl, "&uid=", uidString) : AnalyticsHelper.concatStrStrStr(cloudUrl, "&username=", Uri.encode(username));
            // With a null callback the reply of the cloud request is not handled.
            ForumUtils.sendAjaxRequest(context, ForumUtils.buildUrl(context, url), null);
        }
    }

    /**
     * Has no methods; DeleteAccountCallback casts whatever it receives to its EmitterListener.
     */
    public interface DeleteListener {
    }
}

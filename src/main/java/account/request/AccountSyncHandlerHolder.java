/*
 * Loads the followed-forum list off the main thread and hands it to the main thread, where a
 * profile update may be started. AccountListLoadTask reads every forum from ForumManager's follow
 * config, copies them into a new list and posts it as the message obj. AccountSyncHandler runs on
 * the main looper and casts its listener to AccountEntryFlagCallback. If that callback's activity
 * is still alive and its flag is set, the handler runs ProfileUpdateRequest.load. The task holds
 * the holder and the handler only weakly, so it sends nothing once either has been collected.
 */
package account.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.BaseApplication;
import app.account.entry.AccountEntryFlagCallback;
import app.account.entry.AccountInfoLoadCallback;
import app.sync.tasks.BaseTask;
import app.feed.forum.ProfileUpdateRequest;
import app.util.ForumManager;

import com.melvodex.base.model.MelvodexForum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class AccountSyncHandlerHolder {

    /**
     * The context argument is not stored.
     */
    public AccountSyncHandlerHolder(Context context) {
    }

    public static class AccountListLoadTask extends BaseTask {
        public WeakReference<AccountSyncHandlerHolder> activityRef;
        public WeakReference<Handler> handlerRef;

        public AccountListLoadTask(int threadType, AccountSyncHandlerHolder holder, Handler accountSyncHandler) {
            super(threadType);
            activityRef = new WeakReference<>(holder);
            handlerRef = new WeakReference<>(accountSyncHandler);
        }

        @Override
        public void run() {
            // Both weak references must still be live; otherwise run ends with no message sent.
            if (activityRef != null && activityRef.get() != null) {
                if (handlerRef != null && handlerRef.get() != null) {
                    Handler accountSyncHandler = this.handlerRef.get();
                    ArrayList<MelvodexForum> allMelvodexForum = ForumManager.ForumFollowConfig.INSTANCE.getAllForums(BaseApplication.mContext);
                    ArrayList<MelvodexForum> newMelvodexForumList = new ArrayList<>();
                    // The posted list is a separate ArrayList, so changing it on the main thread
                    // does not change the list getAllForums returned.
                    newMelvodexForumList.addAll(allMelvodexForum);
                    Message obtainMessage = accountSyncHandler.obtainMessage();
                    obtainMessage.obj = newMelvodexForumList;
                    accountSyncHandler.sendMessage(obtainMessage);
                }
            }
        }
    }

    public interface AccountSyncListener {

    }

    public static class AccountSyncHandler extends Handler {
        public AccountSyncListener listener;

        public AccountSyncHandler(AccountSyncHandlerHolder.AccountSyncListener listener) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (listener != null) {
                // listener must be an AccountEntryFlagCallback and message.obj an ArrayList of
                // MelvodexForum.
                AccountEntryFlagCallback flagCallback = (AccountEntryFlagCallback) listener;
                ArrayList<MelvodexForum> arrayList = (ArrayList<MelvodexForum>) message.obj;
                // Nothing is loaded once the activity is destroyed or while the callback's flag is
                // false.
                if (!flagCallback.activity.destroyed && flagCallback.flag) {
                    ProfileUpdateRequest createAccountManager = new ProfileUpdateRequest(flagCallback.activity);
                    // A one-shot preference: when it is set, the sync request is flagged and the
                    // preference is reset to false, so the next load does not sync again.
                    boolean shouldSyncLocal = flagCallback.activity.preferences.getBoolean("should_sync_local_account", false);
                    if (shouldSyncLocal) {
                        createAccountManager.shouldSync = shouldSyncLocal;
                        flagCallback.activity.preferences.edit().putBoolean("should_sync_local_account", false).apply();
                    }
                    createAccountManager.load(new AccountInfoLoadCallback(flagCallback.activity, shouldSyncLocal));
                }
            }
        }
    }
}

/*
 * Reads and writes forum lists in the app's CacheManager on background tasks and delivers loaded
 * lists back through a Handler. LoadForumsTask fetches the list for a key and posts it as a
 * message, and ListHandler then passes it to the listener. SaveForumsTask stores a list under a
 * key, with -1 as the third argument to put. The tasks and the handler hold the loader only
 * weakly, so work for a loader that has been collected is dropped.
 */
package app.endless;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.cache.CacheManager;
import app.sync.tasks.BaseTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForumListLoader {
    public ListHandler handler;
    public Context appContext;
    /**
     * Must be set before a load result arrives, because the handler calls it directly.
     */
    public ListListener listener;

    public ForumListLoader(Context context) {
        // The application context is used so that cache access does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        // The no-argument Handler binds to the looper of the constructing thread, so the loader
        // must be created on a thread that has a looper.
        this.handler = new ListHandler(this);
    }

    public static class LoadForumsTask extends BaseTask {
        public WeakReference<ForumListLoader> ref;
        public String key;

        public LoadForumsTask(int priority, String key, ForumListLoader forums) {
            super(priority);
            this.ref = new WeakReference(forums);
            this.key = key;
        }

        public void run() {
            super.run();
            if (this.ref != null && this.ref.get() != null) {
                // Whatever the cache returns, even null, is posted and reaches onListLoaded.
                ArrayList value = (ArrayList) CacheManager.getInstance(((ForumListLoader) this.ref.get()).appContext).get(this.key);

                Message msg = ((ForumListLoader) this.ref.get()).handler.obtainMessage();
                msg.obj = value;
                ((ForumListLoader) this.ref.get()).handler.sendMessage(msg);
            }
        }
    }

    public static class SaveForumsTask extends BaseTask {
        public WeakReference<ForumListLoader> ref;
        public ArrayList items;
        public String key;

        public SaveForumsTask(int priority, String key, ArrayList forumsList, ForumListLoader forums) {
            super(priority);
            this.ref = new WeakReference(forums);
            this.key = key;
            this.items = forumsList;
        }

        public void run() {
            super.run();
            if (this.ref != null && this.ref.get() != null) {
                CacheManager.getInstance(((ForumListLoader) this.ref.get()).appContext).put(this.key, this.items, -1);
            }
        }
    }


    public static class ListHandler extends Handler {
        public WeakReference<ForumListLoader> ref;

        public ListHandler(ForumListLoader forums) {
            this.ref = new WeakReference(forums);
        }

        /**
         * Runs on the handler's looper thread, so listener callbacks happen there rather than on
         * the task's thread.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.ref != null && this.ref.get() != null) {
                List items = (List) msg.obj;
                ((ForumListLoader) this.ref.get()).listener.onListLoaded(items);
            }
        }
    }

    public interface ListListener {
        void onListLoaded(List list);
    }

}

/*
 * Starts a forum sync by submitting a DialogRequest to a DialogBuilder task queue. It stores the
 * application context when one is available and otherwise the given context.
 */
package app.feed.query;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.forum.home.sytaria.DialogBuilder;
import app.forum.home.sytaria.DialogRequest;
import app.sync.tasks.MessageTaskQueue;

import java.util.ArrayList;

public class ForumRefresher {
    public Context appContext;
    /**
     * This field is built by the constructors, but refresh creates its own queue and does not use
     * it.
     */
    public DialogBuilder syncer;
    public ArrayList<MelvodexForum> forums;

    public ForumRefresher(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the passed context when getApplicationContext returns null.
        appContext = app != null ? app : context;
        syncer = new DialogBuilder();
    }

    public ForumRefresher(Context context, boolean localOnly) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        syncer = new DialogBuilder(localOnly);
    }

    public void refresh(Context context, ForumStatus forumStatus, boolean categoryMode) {
        // Defaults both excludeLinks and localOnly to false.
        refresh(context, forumStatus, categoryMode, false, false);
    }

    public void refresh(Context context, ForumStatus forumStatus, boolean categoryMode, boolean excludeLinks, boolean localOnly) {
        // If the context or the forum status is null, nothing happens.
        if (context != null && forumStatus != null) {
            // A new queue is built on every call with the same localOnly flag as the request, and
            // the context argument is used rather than appContext.
            MessageTaskQueue taskQueue = new DialogBuilder(localOnly);
            DialogRequest request = new DialogRequest(context, forumStatus, false, localOnly);
            request.sourceName = forumStatus.melvodexForum.getName();
            request.categoryMode = categoryMode;
            request.excludeLinks = excludeLinks;
            // The request is submitted first and the queue is then resumed.
            taskQueue.submit(request);
            taskQueue.resume();
        }
    }
}

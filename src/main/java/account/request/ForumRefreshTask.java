/*
 * Captures a context and force flag so the push re-sync can run later on whatever thread executes
 * it; the context is reduced to the application context only when run is called.
 */
package account.request;

import android.content.Context;

import app.util.ForumUtils;

/**
 * Re-syncs the push registration using the application context.
 */
public final class ForumRefreshTask implements Runnable {
    public final Context context;
    public final boolean force;

    public ForumRefreshTask(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    @Override
    public void run() {
        ForumUtils.syncPushRegistration(this.context.getApplicationContext(), this.force);
    }
}

// Stand-in for Badoo's WeakHandler (com.badoo.mobile:android-weak-handler, not served by the
// registry): posts runnables on the current thread's looper; the handler keeps the runnables it
// was given, and the looper's messages reach them only through weak references.
package com.badoo.mobile.util;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class WeakHandler {
    private final Handler handler = new Handler();
    private final Set<Runnable> pending = new HashSet<>();

    public final boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        synchronized (pending) {
            pending.add(r);
        }
        return handler.postDelayed(new WeakRunnable(this, r), delayMillis);
    }

    private void done(Runnable r) {
        synchronized (pending) {
            pending.remove(r);
        }
    }

    private static final class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> target;

        WeakRunnable(WeakHandler owner, Runnable target) {
            this.owner = new WeakReference<>(owner);
            this.target = new WeakReference<>(target);
        }

        @Override
        public void run() {
            Runnable r = target.get();
            WeakHandler h = owner.get();
            if (h != null && r != null) {
                h.done(r);
                r.run();
            }
        }
    }
}

/*
 * Each TaskNode pairs a task with a wrapper that runs it and then unlinks the node from a doubly
 * linked list guarded by a shared Lock. The wrapper is what gets posted. unlink sits in finally,
 * so the node leaves the list even when the task throws. LooperHandler is just a Handler bound to
 * a chosen Looper.
 */
package app.async.handler.weak;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.locks.Lock;

/**
 * Posting helpers: tasks are kept in a doubly linked chain of TaskNodes under one lock, and each
 * posted wrapper runs its task, then takes its node out of the chain.
 */
public class WeakTaskHandler {

    /** A Handler on a given looper. */
    public static class LooperHandler extends Handler {
        public LooperHandler(Looper looper) {
            super(looper);
        }
    }

    public static class TaskNode {
        public final Lock lock;
        public final Runnable task;
        public final Runnable wrapper;
        public TaskNode next;
        public TaskNode prev;

        public TaskNode(Lock lock, Runnable task) {
            this.lock = lock;
            this.task = task;
            this.wrapper = new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null task is allowed; the wrapper then only unlinks.
                        if (TaskNode.this.task != null) {
                            TaskNode.this.task.run();
                        }
                    } finally {
                        unlink();
                    }
                }
            };
        }

        /** Takes this node out of its chain. */
        public void unlink() {
            // The shared lock serializes neighbor updates, so two adjacent nodes unlinking at once
            // cannot corrupt each other's links.
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                // Clearing both links makes a second unlink harmless and stops this node from
                // holding its former neighbors.
                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
        }
    }
}

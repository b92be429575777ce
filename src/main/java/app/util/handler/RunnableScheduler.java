package app.util.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Posts runnables through a {@link Handler} while holding them only weakly.
 * Each posted runnable is tracked in a lock-guarded linked list and unlinked
 * from it when it runs.
 */

public class RunnableScheduler {

    /**
     * A node in a doubly linked list headed by a sentinel. Every node shares the scheduler's lock.
     */
    public static class LockNode {
        public Lock lock;
        public LockNode prev, next;
        public final CleanupRunnable cleaner;

        public LockNode(Lock sharedLock, final Runnable runnable) {
            lock = sharedLock;
            // The cleaner holds the runnable and the node only weakly. The node stays reachable
            // through the list while linked. The runnable stays reachable only while the caller
            // keeps it.
            cleaner = new CleanupRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }
    }

    public static class CleanupRunnable implements Runnable {
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<LockNode> nodeRef;

        public CleanupRunnable(final WeakReference<Runnable> runnableRef, final WeakReference<LockNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both references are read once, so they cannot be cleared between the null check and
            // their use.
            final Runnable dequedRunnable = runnableRef.get();
            final LockNode enqueudNode = nodeRef.get();

            if(enqueudNode != null) {
                enqueudNode.lock.lock();
                try {
                    if(enqueudNode.prev != null)
                        enqueudNode.prev.next = enqueudNode.next;

                    if(enqueudNode.next != null)
                        enqueudNode.next.prev = enqueudNode.prev;

                    // Clearing the links makes a repeated run leave the list unchanged.
                    enqueudNode.prev = null;
                    enqueudNode.next = null;
                }finally {
                    enqueudNode.lock.unlock();
                }
            }

            // The runnable runs after the lock is released. If it has already been collected, only
            // the unlinking happens.
            if(dequedRunnable != null) dequedRunnable.run();
        }
    }

    public final LockNode head;
    public Lock lock;
    public final SafeHandler handler;

    public RunnableScheduler() {
        lock = new ReentrantLock();
        // The head is a sentinel with no runnable. It is never posted, so it is never unlinked.
        head = new LockNode(lock, null);
        // Handler() binds to the current thread's Looper, so the scheduler must be built on a
        // thread that has one.
        handler = new SafeHandler();

    }

    /**
     * Tracks the runnable and posts it to the handler after the given delay.
     *
     * @return true if the runnable was successfully placed in the message queue
     */
    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        // The handler receives the cleanup wrapper, not the caller's runnable. removeCallbacks
        // with the original runnable will not find it.
        return handler.postDelayed(enqueue(runnable), delayMillis);
    }

    /**
     * enqueue a new runnable to the tracked list
     *
     * @return the {@link CleanupRunnable} that unlinks the new node and runs the given runnable
     */
    public final CleanupRunnable enqueue(Runnable runnable) {
        // Null is rejected before anything is linked.
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        } else {
            final LockNode newNode = new LockNode(lock, runnable);
            // link the new node right after the head
            head.lock.lock();
            try {

                // New nodes go in right after the head, so the list runs newest first.
                if(head.next != null)
                    head.next.prev = newNode;

                newNode.next = head.next;
                head.next = newNode;
                newNode.prev = head;

            } finally {
                head.lock.unlock();
            }

            return newNode.cleaner;
        }
    }

    public static class SafeHandler extends Handler {
        public final WeakReference<Callback> callbackRef = null;

        public SafeHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if(callbackRef == null) return;
            Callback callback = callbackRef.get();

            if(callback != null)
                callback.handleMessage(msg);
        }

        public SafeHandler(Looper looper) {
            super(looper);
        }
    }
}

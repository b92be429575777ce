/*
 * Lets a handler hold only a wrapper that refers weakly to the posted runnable and to its link,
 * while the chain of links holds them strongly. remove() unlinks a node under the shared lock and
 * returns its wrapper. When the wrapper runs, it first calls remove() on its node, so each node
 * leaves the chain once its task runs. All nodes of one chain must share the same Lock for the
 * neighbour updates to be consistent.
 */
package app.weakref;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;

/**
 * One link of a lock-guarded chain that keeps a posted runnable strongly reachable while the
 * handler only holds {@link #wrapper}, which refers to the runnable weakly.
 */
public class RunnableRef {
    public RunnableRef next;
    public RunnableRef prev;
    public final Runnable runnable;
    public final Runnable wrapper;
    public final Lock lock;

    public RunnableRef(Lock lock, Runnable runnable) {
        this.lock = lock;
        this.runnable = runnable;
        // The wrapper refers weakly to this node as well. A node that has been dropped and
        // collected therefore leaves the wrapper to skip the unlink step.
        this.wrapper = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
    }

    /**
     * Unlinks this reference from the chain and returns its wrapper.
     */
    public Runnable remove() {
        lock.lock();
        try {
            if (prev != null) {
                prev.next = next;
            }
            if (next != null) {
                next.prev = prev;
            }
            // Clearing both links makes a second remove() leave the neighbours untouched.
            prev = null;
            next = null;
        } finally {
            lock.unlock();
        }
        return wrapper;
    }

    /**
     * Runs the delegate if it is still reachable, after dropping its link from the chain.
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> delegate;
        private final WeakReference<RunnableRef> reference;

        WeakRunnable(WeakReference<Runnable> delegate, WeakReference<RunnableRef> reference) {
            this.delegate = delegate;
            this.reference = reference;
        }

        @Override
        public void run() {
            Runnable runnable = delegate.get();
            RunnableRef ref = reference.get();
            if (ref != null) {
                ref.remove();
            }
            // If the runnable has already been collected, nothing runs and no error is raised.
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}

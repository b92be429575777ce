/*
 * Holds one lazily created, process-wide ThreadPoolExecutor, which every MessageTaskQueue uses as
 * its executor. Its threads are named through NamedThreadFactory and are forced to be non-daemon.
 */
package app.sync.tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskThreadPool {
    /**
     * Falls back to 2 in getPool if the runtime reports zero or fewer processors.
     */
    public static int corePoolSize = Runtime.getRuntime().availableProcessors();
    public static int maxPoolSize = 15;

    public static ThreadPoolExecutor pool;

    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so each new factory gets a distinct pool number.
         */
        public final static AtomicInteger poolCount = new AtomicInteger(1);
        
        public final AtomicInteger threadCount = new AtomicInteger(1);

        public final String prefix;

        public NamedThreadFactory(String prefix) {
            // For example, the first factory given "TKInbox-Thread-Pool-" names its threads
            // "TKInbox-Thread-Pool-1-thread-1", "...-thread-2", and so on.
            this.prefix = new StringBuilder(prefix).append(poolCount.getAndIncrement()).append("-thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, prefix + threadCount.getAndIncrement());
            // A new thread inherits daemon status from the thread that creates it. This clears it,
            // so pool threads are not daemons.
            if (t.isDaemon()) {
                t.setDaemon(false); 
            }
            return t;
        }
    }

    public static ThreadPoolExecutor getPool() {
        if (corePoolSize <= 0) corePoolSize = 2;
        // Double-checked so the pool is built only once, even when several threads call getPool at
        // the same time.
        if (pool == null) {
            synchronized (TaskThreadPool.class) {
                if (pool == null) {

                    // With an unbounded LinkedBlockingQueue, extra work waits in the queue instead
                    // of starting threads beyond corePoolSize. The 3-second keep-alive applies
                    // only to threads above the core count.
                    pool = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            3, TimeUnit.SECONDS,
                            new LinkedBlockingQueue(),
                            new NamedThreadFactory("TKInbox-Thread-Pool-"));
                }
            }
        }
        return pool;
    }
}

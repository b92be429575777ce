/*
 * Holds a lazily created PriorityThreadPool sized from the processor count, with threads named by
 * NamedThreadFactory.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    public static TaskExecutor instance = null;
    public PriorityThreadPool executor;
    public static int corePoolSize = Runtime.getRuntime().availableProcessors();
    public static int maxPoolSize = 15;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public TaskExecutor() {
        // A count of 0 or less becomes 2, stored in the static field so later instances see it.
        // The pool then gets corePoolSize + 1 core threads: with 4 processors that is 5 core, 15
        // maximum, an initial queue of 11 and 3 seconds keep-alive.
        if (corePoolSize <= 0) {
            corePoolSize = 2;
        }
        executor = new PriorityThreadPool(corePoolSize + 1, maxPoolSize, 11, 3, keepAliveUnit,
                new NamedThreadFactory(Thread.NORM_PRIORITY, "Chat-Pool-"));
    }

    public static class NamedThreadFactory implements ThreadFactory {

        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final int priority;

        public NamedThreadFactory(int priority, String namePrefix) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            // Each factory takes the next pool number, so the first factory names its threads
            // Chat-Pool-1-thread-1, Chat-Pool-1-thread-2 and so on.
            this.namePrefix = new StringBuilder().append(namePrefix).append(POOL_NUMBER.getAndIncrement()).append("-thread-").toString();
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Stack size 0 means the platform default; threads inherit the daemon flag from the
            // creating thread, so it is cleared here.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }
}

/*
 * Runs delayed tasks on a scheduled thread pool whose core size equals the processor count, and
 * uses DiscardHandler to drop tasks it rejects.
 */
package app.webview;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SchedulerPool implements Scheduler
{
    public final ScheduledThreadPoolExecutor executor;

    public SchedulerPool() {
        final ThreadFactory threadFactory = Thread::new;
        final int numCores = Runtime.getRuntime().availableProcessors();
        final DiscardHandler discardPolicy = DiscardHandler.INSTANCE;
        this.executor = new ScheduledThreadPoolExecutor(numCores, threadFactory, discardPolicy);
        // Clamps 4 × cores to the range 16 to 64: 2 cores give 16, 8 give 32, and 32 give 64.
        final int maxThreads = Math.max(16, Math.min(64, 4 * numCores));
        this.executor.setMaximumPoolSize(maxThreads);
        // Idle threads beyond the core size are reclaimed after 30 seconds.
        this.executor.setKeepAliveTime(30L, TimeUnit.SECONDS);
    }

    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return this.executor.schedule(runnable, delay, unit);
    }
}

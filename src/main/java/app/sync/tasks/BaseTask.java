package app.sync.tasks;

import android.os.Process;

import app.core.PriorityThreadPool;

/**
 * sourceName is the label written into the finish log lines.
 * A background job for TaskExecutor's pool; higher priority values run first.
 */
public abstract class BaseTask implements Runnable, PriorityThreadPool.Prioritized {
    public String sourceName;

    public int priority;

    public BaseTask() {
    }

    public BaseTask(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /** Subclasses call this first: the job runs at background thread priority. */
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}

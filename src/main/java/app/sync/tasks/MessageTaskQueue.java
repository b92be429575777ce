/*
 * Collects tasks and holds them until resume hands them to the shared pool. Each task is tracked
 * in runningTasks from submit until its wrapper finishes. The wrapper always removes the task and
 * calls onTaskFinished, even when the task threw or was skipped.
 */
package app.sync.tasks;

import app.core.ErrorLogger;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class MessageTaskQueue {
    public static final String TAG = "i";
    /**
     * Read by each wrapper just before its task runs. Tasks that start while this is set are
     * skipped, but they are still reported as finished.
     */
    public transient boolean paused;
    public Queue<Runnable> pendingRunnables = new LinkedBlockingQueue<>();
    public Queue<BaseTask> runningTasks = new LinkedBlockingQueue<>();
    public Executor executor = TaskThreadPool.getPool();

    /**
     * Only queues the task. Nothing runs until resume is called.
     */
    public void submit(final BaseTask task) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!paused) task.run();
                } catch (Exception e) {
                    ErrorLogger.log(1, TAG, e);
                } finally {
                    runningTasks.remove(task);
                    // totalFinished is true only when no other submitted task is still tracked, so
                    // it marks the last one to finish.
                    onTaskFinished(task, isIdle(MessageTaskQueue.this));
                }
            }
        };
        pendingRunnables.offer(runnable);
        runningTasks.offer(task);
    }

    public void pause() {
        synchronized (MessageTaskQueue.class) {
            this.paused = true;
        }
    }

    /**
     * Drains every pending wrapper into the executor. Tasks submitted later wait for the next
     * resume.
     */
    public void resume() {
        this.paused = false;
        while (true) {
            Runnable r = pendingRunnables.poll();

            if (r == null) {
                break;
            } else {
                executor.execute(r);
            }
        }
    }

    public static boolean isIdle(MessageTaskQueue queue) {
        return queue.runningTasks.size() == 0;
    }

    public abstract void onTaskFinished(BaseTask task, boolean totalFinished);
    
}

/*
 * Runs tasks on a thread pool whose waiting queue hands out higher-priority tasks first.
 * newTaskFor wraps tasks made through submit in PriorityFutureTask. The priority comes from a
 * Prioritized task, or is 0 otherwise, and the queue's comparator orders tasks by that number.
 */
package app.core;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

	public PriorityThreadPool(
			int corePoolSize, int maxPoolSize, int capacity, long keepAliveTime, final TimeUnit unit,
			ThreadFactory threadFactory) {
		// PriorityBlockingQueue is unbounded, so capacity is only its initial size.
		super(corePoolSize, maxPoolSize, keepAliveTime, unit,
				new PriorityBlockingQueue<Runnable>(capacity, new PriorityComparator())
				, threadFactory);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		// Only the Prioritized check decides; other tasks run at priority 0, below any positive
		// priority and above negative ones.
		if (callable instanceof Prioritized) {
			return new PriorityFutureTask<T>(((Prioritized) callable).getPriority(), callable);
		}
		return new PriorityFutureTask<T>(0, callable);
	}

	@Override
	public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
		if (runnable instanceof Prioritized) {
			return new PriorityFutureTask<T>(((Prioritized) runnable).getPriority(), runnable, result);
		}
		return new PriorityFutureTask<T>(0, runnable, result);
	}

	public interface Prioritized {

		int getPriority();
	}

	public static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<T>> {

		public final int priority;

		public PriorityFutureTask(int priority, Callable<T> callable) {
			super(callable);
			this.priority = priority;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int compareTo(PriorityFutureTask<T> o) {
			// Higher priority sorts first: this at 5 against o at 1 gives diff -4, so -1, and this
			// leaves the queue earlier.
			long diff = o.priority - this.priority;
			return 0 == diff ? 0 : (0 > diff ? -1 : 1);
		}

		public PriorityFutureTask(int priority, Runnable runnable, T result) {
			super(runnable, result);
			this.priority = priority;
		}
	}

	public static class PriorityComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			final boolean o1PriorityFutureTask = o1 instanceof PriorityFutureTask;
			final boolean o2PriorityFutureTask = o2 instanceof PriorityFutureTask;
			// Runnables given straight to execute skip newTaskFor and enter the queue unwrapped;
			// they sort after every PriorityFutureTask and tie with each other.
			return o1PriorityFutureTask && o2PriorityFutureTask ? ((PriorityFutureTask) o1).compareTo((PriorityFutureTask) o2)
					: o1PriorityFutureTask ? -1 : o2PriorityFutureTask ? 1 : 0;
		}
	}
}

/*
 * Provides one shared rejection handler whose rejectedExecution does nothing, so tasks an executor
 * refuses are dropped silently instead of raising RejectedExecutionException.
 */
package app.webview;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiscardHandler implements RejectedExecutionHandler
{
    public static final DiscardHandler INSTANCE;

    private DiscardHandler() {
    }

    static {
        INSTANCE = new DiscardHandler();
    }

    @Override
    public final void rejectedExecution(final Runnable runnable, final ThreadPoolExecutor threadPoolExecutor) {
    }
}

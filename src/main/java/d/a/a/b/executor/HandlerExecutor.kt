package d.a.a.b.executor

import android.os.Handler
import java.util.concurrent.Executor

/**
 * Initialize a new Handler Executor.
 * Choose this to use an already existing handler. This creates an Executor that posts on the
 * provided handler.
 */
class HandlerExecutor(private val mHandler: Handler) : Executor {
    /**
     * Commands run later on the handler's looper thread; a rejected post is ignored.
     */
    override fun execute(command: Runnable) {
        mHandler.post(command)
    }
}

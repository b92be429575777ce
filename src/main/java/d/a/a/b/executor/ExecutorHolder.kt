/*
 * Process-wide nullable slots for an executor service and an executor.
 */
package d.a.a.b.executor

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

internal object ExecutorHolder {
    var executorService: ExecutorService? = null
    var executor: Executor? = null
}

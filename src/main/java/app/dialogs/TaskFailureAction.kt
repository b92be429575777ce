/*
 * Rx action run when a task fails. It shows the error message as a short toast, clears the task's
 * claimed mark, and posts a "kin_finish_task_failed" event carrying the task.
 */
package app.dialogs

import app.core.ForumEvent
import app.core.ToastUtils
import app.forum.data.Task2
import app.kin.offers.KinManager
import app.util.ForumUtils
import com.kin.ecosystem.common.exception.KinEcosystemException
import com.syledor.tapatalkpro.dialog.KinTaskView
import rx.functions.Action1

class TaskFailureAction<T>(
    private val task: Task2,
    private val view: KinTaskView
) : Action1<T> {

    override fun call(result: T) {
        // The emitted value must be a Throwable, or the cast throws ClassCastException.
        val error = result as Throwable

        if (error is KinEcosystemException) {
            ToastUtils.showShort(view.context, error.message)
        } else {
            ToastUtils.showShort(view.context, error.message)
        }
        // Clears the claimed mark just as TaskCompletionAction does, so both outcomes leave the
        // task unmarked.
        KinManager.getInstance().unmarkClaimed(task)
        val event = ForumEvent("kin_finish_task_failed")
        event.params["task"] = task
        ForumUtils.postEvent(event)
    }
}

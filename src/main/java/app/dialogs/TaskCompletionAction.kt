/*
 * Rx action run when a task finishes well. It clears the task's claimed mark in KinManager and
 * posts a "kin_finish_task_successfully" event carrying the task. It then refreshes the user
 * profile when the reward is VIP.
 */
package app.dialogs

import app.core.ForumEvent
import app.feed.forum.ProfileUpdateRequest
import app.forum.data.Task2
import app.kin.offers.KinManager
import app.util.ForumUtils
import com.syledor.tapatalkpro.dialog.KinTaskView
import rx.functions.Action1

class TaskCompletionAction<T>(
    private val task: Task2,
    private val view: KinTaskView
) : Action1<T> {

    override fun call(result: T) {
        // The emitted value must be a Boolean; any other type throws ClassCastException here.
        val statusResult = result as Boolean
        KinManager.getInstance().unmarkClaimed(task)
        val event = ForumEvent("kin_finish_task_successfully")
        event.params["task"] = task
        ForumUtils.postEvent(event)
        // Matches "vip" in any letter case.
        if ("vip".equals(task.rewardType, ignoreCase = true)) {
            ProfileUpdateRequest(view.context).send(ProfileUpdateListener())
        }
    }
}

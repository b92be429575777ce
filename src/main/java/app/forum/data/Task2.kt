/*
 * A rewarded task with a target count and a mutable current count. currentProgress can override
 * the count from login, avatar and VIP state, and progressRatio turns that progress into a
 * fraction of the target.
 */
package app.forum.data

import app.constants.UserSession
import app.core.StringUtils
import app.model.link.UserStats
import com.syledor.tapatalkpro.MelvodexApp

class Task2(
    val taskId: String,
    val title: String,
    val image: String,
    val description: String,
    val shortDescription: String,
    val rewardCount: Int,
    val rewardType: String,
    val targetNumber: Int,
    var currentNumber: Int,
    val action: String,
    val rewardDescription: String
) {

    /**
     * Gives targetNumber for a "register" task once the user is logged in, and for an
     * "upload_avatar" task only when the stored avatar is non-empty and the user is VIP; otherwise
     * it gives currentNumber. Example: upload_avatar, target 1, current 0, avatar set but not VIP
     * gives 0.
     */
    val currentProgress: Int
        get() {
            if ("register" == action && UserSession.getInstance().isLoggedIn) {
                return targetNumber
            }
            if ("upload_avatar" == action
                && StringUtils.isNotEmpty(UserStats.getInstance(MelvodexApp.getInstance().applicationContext).avatar)) {
                if (UserSession.getInstance().isVip) {
                    return targetNumber
                }
            }
            return currentNumber
        }

    /**
     * Float division, so 3 of 4 gives 0.75. The result is not clamped: progress above target
     * exceeds 1, targetNumber 0 gives Infinity, and 0 of 0 gives NaN.
     */
    val progressRatio: Float
        get() = currentProgress / (targetNumber * 1.0f)

    override fun equals(other: Any?): Boolean {
        if (other !is Task2) return false

        return taskId == other.taskId &&
            currentNumber == other.currentNumber
    }

    override fun toString(): String {
        return "Task(taskId=$taskId, title=$title, image=$image, description=$description, shortDescription=$shortDescription, rewardCount=$rewardCount, rewardType=$rewardType, targetNumber=$targetNumber, currentNumber=$currentNumber, action=$action, rewardDescription=$rewardDescription)"
    }

    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + shortDescription.hashCode()
        result = 31 * result + rewardCount
        result = 31 * result + rewardType.hashCode()
        result = 31 * result + targetNumber
        result = 31 * result + currentNumber
        result = 31 * result + action.hashCode()
        result = 31 * result + rewardDescription.hashCode()
        return result
    }
}

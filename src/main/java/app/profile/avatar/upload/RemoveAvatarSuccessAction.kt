/*
 * Receives the Boolean result of avatar removal, dismisses the progress dialog if one exists, then
 * reports success or failure with a toast.
 */
package app.profile.avatar.upload

import app.base.BaseActivity2
import app.core.ToastUtils
import com.boiseriders.R
import rx.functions.Action1

class RemoveAvatarSuccessAction<T>(
    private val activity: BaseActivity2,
    private val presenter: ProfilePresenterImpl
) : Action1<T> {
    override fun call(t: T) {
        val success = t as Boolean
        presenter.progressHolder?.let {
            try {
                it.dialog.dismiss()
            } catch (e: Exception) {
            }
        }
        // On true the view is told via onAvatarRemoved; false gets the same toast as a thrown
        // error in RemoveAvatarFailureAction.
        if (success) {
            ToastUtils.showMessage(activity.getString(R.string.remove_avatar_success))
            val target = presenter.getTarget()
            if (target != null) {
                target.onAvatarRemoved()
            }
        } else {
            ToastUtils.showMessage(activity.getString(R.string.remove_avatar_failed))
        }
    }
}

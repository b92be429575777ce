/*
 * Error handler for avatar removal: shows the remove_avatar_failed toast and dismisses the
 * progress dialog, ignoring any exception from dismiss; the throwable itself is not shown.
 */
package app.profile.avatar.upload

import app.base.BaseActivity2
import app.core.ToastUtils
import com.boiseriders.R
import rx.functions.Action1

class RemoveAvatarFailureAction<T>(
    private val activity: BaseActivity2,
    private val presenter: ProfilePresenterImpl
) : Action1<T> {
    override fun call(t: T) {
        val error = t as Throwable
        ToastUtils.showMessage(activity.getString(R.string.remove_avatar_failed))
        presenter.progressHolder?.let {
            try {
                it.dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}

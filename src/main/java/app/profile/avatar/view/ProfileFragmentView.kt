/*
 * What the avatar presenter needs from its view: the host activity, the fragment, and callbacks
 * for loaded user info and a removed avatar.
 */
package app.profile.avatar.view

import android.app.Activity
import androidx.fragment.app.Fragment
import account.request.UserActionRequest
import app.util.host.Presenter
import app.util.ref.RefHolder

interface ProfileFragmentView : Presenter<RefHolder<*>> {
    fun getHostActivity(): Activity?
    fun onUserLoaded(event: UserActionRequest.UserActionEvent)
    fun onAvatarRemoved()
    fun getFragment(): Fragment
}

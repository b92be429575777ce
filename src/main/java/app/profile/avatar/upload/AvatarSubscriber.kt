/*
 * Takes each emitted Image and opens PreviewImageActivity for it from the fragment, tagged with
 * the presenter's gallery request code, 1000.
 */
package app.profile.avatar.upload

import app.lifecycle.BaseFragment
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import rx.functions.Action1

class AvatarSubscriber<T>(
    private val fragment: BaseFragment,
    private val presenter: ProfilePresenterImpl
) : Action1<T> {
    override fun call(t: T) {
        PreviewImageActivity.start(fragment, t as Image, presenter.requestCodeGallery, true)
    }
}

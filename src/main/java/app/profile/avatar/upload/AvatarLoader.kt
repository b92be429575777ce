/*
 * Turns the photo the camera wrote to the presenter's cameraImagePath into an Image and emits it
 * once, then completes, as the body of an emitter-based Observable.
 */
package app.profile.avatar.upload

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.core.ColorUtils
import app.lifecycle.BaseFragment
import com.syledor.tapatalkpro.photo_selector.bean.Image
import rx.Emitter
import rx.functions.Action1
import java.io.File

class AvatarLoader<T>(
    private val activity: FragmentActivity,
    fragment: BaseFragment,
    private val presenter: ProfilePresenterImpl
) : Action1<T> {

    override fun call(t: T) {
        val emitter = t as Emitter<Image>
        val outputImage = File(presenter.cameraImagePath)
        // With the default empty cameraImagePath, File("") does not exist, so this throws before
        // anything is emitted.
        if (!outputImage.exists()) {
            throw RuntimeException("file not found!")
        }
        val mimeType =
            activity.contentResolver.getType(Uri.fromFile(outputImage))
        val image =
            Image(
                outputImage.path,
                outputImage.name,
                System.currentTimeMillis(),
                if (mimeType != null) mimeType else java.net.URLConnection.guessContentTypeFromName(
                    outputImage.name
                )
            )
        emitter.onNext(image)
        emitter.onCompleted()
    }
}

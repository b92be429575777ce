/*
 * Runnable that, when run, hides the avatar preview activity's loading view with View.GONE.
 */
package app.profile.adapter

import android.view.View
import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity

class LoadingHider(private val activity: AvatarPreviewActivity) : Runnable {
    override fun run() {
        activity.loadingView.visibility = View.GONE
    }
}

/*
 * Animation listener that makes a view and a forum card visible as soon as the animation starts,
 * and detaches the animation from the animated view once it ends.
 */
package app.banner.animation

import android.view.View
import android.view.animation.Animation
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior
import com.melvodex.base.view.ForumCardView

class HideAnimationListener(
    private val showView: View,
    private val card: ForumCardView,
    behavior: FollowGroupOrKinMultiTipBannerBehavior,
    private val animatedView: View
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        // Clearing releases the finished animation from the view, while the visibility set at
        // start stays as it is.
        animatedView.clearAnimation()
    }

    override fun onAnimationStart(animation: Animation?) {
        showView.visibility = View.VISIBLE
        card.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}

/*
 * Animation listener that hides a view and a forum card with GONE when the animation ends, then
 * detaches the animation from the animated view; start and repeat do nothing.
 */
package app.banner.animation

import android.view.View
import android.view.animation.Animation
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior
import com.melvodex.base.view.ForumCardView

class ShowAnimationListener(
    private val hiddenView: View,
    private val card: ForumCardView,
    behavior: FollowGroupOrKinMultiTipBannerBehavior,
    private val animatedView: View
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        // GONE, unlike INVISIBLE, also drops the views from layout, so their neighbours take over
        // the space.
        hiddenView.visibility = View.GONE
        card.visibility = View.GONE
        animatedView.clearAnimation()
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}

/*
 * Links an overlay's entrance animation to its state: the container becomes visible when the
 * animation starts, and the complete listener fires when it ends.
 */
package app.ads.ui;

import android.animation.Animator;
import android.view.View;

public class OverlayAnimatorListener implements Animator.AnimatorListener {
    public final AdLayout overlay;

    public OverlayAnimatorListener(AdLayout overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        overlay.container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled entrance still reports
        // completion.
        if (overlay.completeListener != null) {
            overlay.completeListener.onComplete();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

/*
 * Animator listener that copies each animated integer into a view's layout height and requests a
 * new layout, resizing the view frame by frame.
 */
package app.ads.display2;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ViewGroup.LayoutParams layoutParams;
    public final View view;

    public HeightUpdateListener(ViewGroup.LayoutParams layoutParams, View view) {
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast requires an int animator such as ValueAnimator.ofInt.
        this.layoutParams.height = (Integer) animator.getAnimatedValue();
        this.view.requestLayout();
    }
}

/*
 * Hides and reveals a view inside a CoordinatorLayout by following nested vertical scrolls.
 * onStartNestedScroll accepts a scroll only while scrollEnabled is set and the scroll is vertical.
 * onNestedPreScroll then shifts the view by each step's dy, keeping the translation between 0
 * (fully in place) and the view's height (fully below its slot).
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides a bottom tip banner out of view while the list scrolls down and back in when it scrolls
 * up, as long as scrollEnabled is set.
 */
public class FollowGroupOrKinMultiTipBannerBehavior extends CoordinatorLayout.Behavior<View> {

    public boolean scrollEnabled = true;

    public FollowGroupOrKinMultiTipBannerBehavior() {
    }

    /**
     * CoordinatorLayout needs this constructor to create the behavior when a layout names it in
     * app:layout_behavior.
     */
    public FollowGroupOrKinMultiTipBannerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return scrollEnabled && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        if (!scrollEnabled) {
            return;
        }
        float translation = child.getTranslationY() + dy;
        // The clamp keeps the view from rising above its place or sinking past its own height.
        // With height 120 and translation 100, a dy of 50 gives 150, which is kept at 120. The
        // consumed array is left untouched, so the list still scrolls by the full dy.
        child.setTranslationY(Math.max(0, Math.min(child.getHeight(), translation)));
    }
}

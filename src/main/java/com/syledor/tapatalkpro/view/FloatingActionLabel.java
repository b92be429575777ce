/*
 * A TextView that holds the state a floating action menu needs for one label: whether the menu
 * controls its visibility, and the animations for showing and hiding it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Text label shown next to a button of a FloatingActionMenu.
 */
public class FloatingActionLabel extends TextView {

    /** True when the menu shows and hides this label together with its button. */
    public boolean visibilityManaged = true;
    /**
     * Both animations stay null until a caller assigns them.
     */
    public Animation showAnimation;
    public Animation hideAnimation;

    public FloatingActionLabel(Context context) {
        super(context);
    }

    public FloatingActionLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A FrameLayout that holds the menu's open state, its main button and a toggle listener. All three
 * are public fields set by callers; opened starts false and the others start null.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.clans.fab.FloatingActionButton;

/**
 * Floating action menu: a main button that opens a group of labelled buttons.
 */
public class FloatingActionMenu extends FrameLayout {

    /** Told when the menu opens or closes. */
    public interface OnMenuToggleListener {
        void onToggle(boolean opened);
    }

    /**
     * Nothing shown here changes this flag or calls toggleListener.
     */
    public boolean opened;
    public FloatingActionButton menuButton;
    public OnMenuToggleListener toggleListener;

    public FloatingActionMenu(Context context) {
        super(context);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A centered text button whose opacity follows its enabled state.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "Next" button at the bottom of the onboarding and create-group steps; it is dimmed while
 * disabled.
 */
public class ObNextBtnView extends AppCompatTextView {

    public ObNextBtnView(Context context) {
        this(context, null);
    }

    public ObNextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Full opacity when enabled and 0.4 when disabled; any alpha set elsewhere is overwritten
        // on each setEnabled call.
        setAlpha(enabled ? 1f : 0.4f);
    }
}

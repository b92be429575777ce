/*
 * An abstract frame view for chips that each carry an InterestTag, which subclasses supply through
 * getInterestTag.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Base of the interest-tag chips; click handlers read the chip's tag through getInterestTag.
 */
public abstract class TagView extends FrameLayout {

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract InterestTag getInterestTag();
}

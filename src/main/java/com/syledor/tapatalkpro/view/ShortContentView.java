/*
 * Gives every instance a three-line limit with an ellipsis at the end.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for a card's short content preview: a few lines, ending in an ellipsis.
 */
public class ShortContentView extends AppCompatTextView {

    public static final int MAX_LINES = 3;

    public ShortContentView(Context context) {
        this(context, null);
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These run after super has read the layout attributes, so they override any maxLines or
        // ellipsize set in XML.
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}

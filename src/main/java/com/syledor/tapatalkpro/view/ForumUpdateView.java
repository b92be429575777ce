/*
 * Lays out a step row in code with three children in order: icon, title and done mark. The icon
 * and the mark are 24 dp squares, and the title fills the width between them. The title is read
 * from the layout's android:text during construction. applyThemeColor tints both images together;
 * the mark starts hidden and complete starts false.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of the forum set-up card: an icon, the step's title and a done mark shown once the
 * step is complete. The title comes from android:text in the layout.
 */
public class ForumUpdateView extends LinearLayout {
    public ImageView iconView;
    public TextView titleText;
    public ImageView doneIcon;
    public boolean complete;

    public ForumUpdateView(Context context) {
        this(context, null);
    }

    public ForumUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        titleText = new TextView(context);
        if (attrs != null) {
            // getAttributeResourceValue returns the default 0 when android:text is not a resource
            // reference, so a literal string falls through to getAttributeValue. With no
            // android:text at all, the title is set to null and shows nothing.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textRes != 0) {
                titleText.setText(textRes);
            } else {
                titleText.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            }
        }
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // Half the icon size, which leaves a 12 dp gap between icon and title.
        titleParams.leftMargin = size / 2;
        addView(titleText, titleParams);
        doneIcon = new ImageView(context);
        doneIcon.setImageResource(android.R.drawable.checkbox_on_background);
        // GONE rather than INVISIBLE, so the title also takes the mark's space until the mark is
        // shown.
        doneIcon.setVisibility(GONE);
        addView(doneIcon, new LayoutParams(size, size));
    }

    /** Tints the step's icon and done mark with the forum's accent color. */
    public void applyThemeColor(int color) {
        // SRC_IN keeps each drawable's shape and transparency but replaces its colours with the
        // given one.
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        doneIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}

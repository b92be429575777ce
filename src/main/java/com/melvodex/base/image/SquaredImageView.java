/*
 * Lets the normal measure pass pick a width from the parent's constraints, then reuses that one
 * width for the height and both size limits.
 */
package com.melvodex.base.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height always equals its measured width.
 */

public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // Caps max height and width at the measured width as well, so the drawable's limits match
        // the square chosen above.
        setMaxHeight(getMeasuredWidth());
        setMaxWidth(getMeasuredWidth());
    }
}

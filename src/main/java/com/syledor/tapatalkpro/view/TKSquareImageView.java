/*
 * Makes the image view square after normal measurement. Mode 0 uses the measured width for both
 * sides and any other mode uses the measured height, and the maximum width and height are capped
 * at that side.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.melvodex.base.view.TKAvatarImageView;

import com.boiseriders.R;

public class TKSquareImageView extends TKAvatarImageView {

    public int mode = 0;

    public TKSquareImageView(Context context) {
        this(context, null);
    }

    public TKSquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TKSquareImageView);
            // Reads styleable index 0 with a default of 0; if reading the attributes throws, mode
            // stays 0 and the width decides the size.
            mode = array.getInt(0, 0);
            array.recycle();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mode == 0) {
            // Example: a measured 120 x 80 in mode 0 becomes 120 x 120.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            setMaxWidth(getMeasuredWidth());
            setMaxHeight(getMeasuredWidth());
        } else {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
            setMaxHeight(getMeasuredHeight());
            setMaxWidth(getMeasuredHeight());
        }
    }
}

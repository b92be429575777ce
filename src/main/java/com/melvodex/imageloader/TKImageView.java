/*
 * An AppCompatImageView subclass with no behavior of its own; its three constructors pass straight
 * to the parent, so it can be created in code or inflated from layout XML with a style.
 */
package com.melvodex.imageloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view that remote images (ForumUtils.loadImage) are loaded into.
 */
public class TKImageView extends AppCompatImageView {

    public TKImageView(Context context) {
        super(context);
    }

    public TKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TKImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.shared.base.widget.CircleProgressView;
import app.util.ForumUtils;

/**
 * Circular progress ring with a centered percent label on top.
 */
public class PercentWithTextPB extends FrameLayout {
    public CircleProgressView progressView;
    public TextView percentText;

    public PercentWithTextPB(Context context) {
        this(context, null);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.progressView = new CircleProgressView(context);
        // -1 is MATCH_PARENT and 17 is Gravity.CENTER, so the ring fills the frame and the label
        // is centered.
        LayoutParams progressParams = new LayoutParams(-1, -1);
        progressParams.gravity = 17;
        this.progressView.setLayoutParams(progressParams);
        this.progressView.setStrokeWidth(ForumUtils.dpToPx(context, 5.0F));
        this.percentText = new TextView(context);
        LayoutParams percentParams = new LayoutParams(-2, -2);
        percentParams.gravity = 17;
        this.percentText.setLayoutParams(percentParams);
        this.percentText.setText("0%");
        // The label is added after the ring so it is drawn above it.
        addView(this.progressView);
        addView(this.percentText);
    }

    public void setPercent(int percent) {
        // Values outside 0..100 are ignored silently, and the previous percent stays shown.
        if (percent >= 0 && percent <= 100) {
            this.progressView.setPercent(percent);
            this.percentText.setText(percent + "%");
        }
    }
}

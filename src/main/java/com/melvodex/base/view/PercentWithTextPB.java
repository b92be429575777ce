/*
 * A circular progress ring with a centered percentage label, built entirely in code. setPercent
 * updates the ring and the text together. Values outside 0 to 100 are ignored, so calling it with
 * 150 leaves the previous display unchanged.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.shared.base.widget.CircleProgressView;
import app.util.ForumUtils;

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
        // The ring fills the frame and the label is centered.
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressParams.gravity = Gravity.CENTER;
        this.progressView.setLayoutParams(progressParams);
        // The ring's stroke is 5dp, converted to pixels for the current screen density.
        this.progressView.setStrokeWidth(ForumUtils.dpToPx(context, 5.0F));
        this.percentText = new TextView(context);
        LayoutParams percentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        percentParams.gravity = Gravity.CENTER;
        this.percentText.setLayoutParams(percentParams);
        this.percentText.setText("0%");
        // The label is added after the ring, so it draws on top of it.
        addView(this.progressView);
        addView(this.percentText);
    }

    public void setPercent(int percent) {
        // Out-of-range values return without changing anything, which keeps the ring and the label
        // in step.
        if (percent >= 0 && percent <= 100) {
            this.progressView.setPercent(percent);
            this.percentText.setText(percent + "%");
        }
    }
}

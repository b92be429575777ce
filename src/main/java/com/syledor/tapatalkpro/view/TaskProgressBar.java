/*
 * Draws a circular task-progress ring. It has a themed background circle, a gradient arc running
 * clockwise from 12 o'clock over percent of a full turn, a shadowed round cap at the arc's end,
 * and a text label centred in the ring. onMeasure fixes the square side, radius and stroke width;
 * onSizeChanged and setPercent then call updateGeometry to rebuild the arc rectangles and
 * gradient, and onDraw reads that state. percent is treated as a fraction, with 0 and 1.0 handled
 * as special cases.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.boiseriders.R;

import app.util.ForumUtils;
import app.core.ColorUtils;

public class TaskProgressBar extends View {

    public Paint bgPaint, progressPaint, shadowPaint, endCapPaint;
    public TextPaint textPaint;

    /**
     * progressRect bounds the ring's centre line, startCapRect is a stroke-sized square at the
     * top, and endCapRect is set on each draw in the rotated frame.
     */
    public RectF progressRect, startCapRect, endCapRect;
    public Rect textBounds;

    public int bgColor;
    public int shadowColor = Color.parseColor("#c6c6c6");
    public static final int startColor = Color.parseColor("#ff8b01");
    public static final int endColor = Color.parseColor("#f93801");
    public int textColor;

    public int radius;
    /**
     * The stroke width is the side divided by (thicknessRatio + 1).
     */
    public float thicknessRatio = 6.23f;
    public int strokeWidth;

    public float percent = 0.0f;

    public String text;

    public TaskProgressBar(Context context) {
        this(context, null);
    }

    public TaskProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bgColor = ColorUtils.getThemedColor(getContext(), R.color.common_task_progressbar_bg_color_light, R.color.common_task_progressbar_bg_color_dark);
        textColor = ColorUtils.getThemedColor(getContext(), R.color.all_black, R.color.all_white);
        shadowColor = ColorUtils.getThemedColor(getContext(), R.color.common_progressbar_shadow_color_light, R.color.common_progressbar_shadow_color_dark);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(getResources().getDimension(R.dimen.common_kin_task_progress_shadow_radius), getResources().getDimension(R.dimen.common_kin_task_progress_shadow_dx), 0, shadowColor);
        shadowPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(startColor);

        endCapPaint = new Paint();
        endCapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        endCapPaint.setAntiAlias(true);
        endCapPaint.setColor(endColor);
        endCapPaint.setShadowLayer(getResources().getDimension(R.dimen.common_kin_task_progress_shadow_radius), 0, getResources().getDimension(R.dimen.common_kin_task_progress_shadow_dy), shadowColor);

        progressRect = new RectF();
        startCapRect = new RectF();
        endCapRect = new RectF();

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ForumUtils.getDimensionPixelOffset(getContext(), R.dimen.text_size_14));

        textBounds = new Rect();
    }

    public final void updateGeometry() {
        // Inset by half the stroke so the stroke drawn on progressRect stays inside the view.
        progressRect.set(strokeWidth / 2, strokeWidth / 2, radius * 2 - strokeWidth / 2, radius * 2 - strokeWidth / 2);
        startCapRect.set(radius - strokeWidth / 2, 0, radius + strokeWidth / 2, strokeWidth);

        // The angle where the arc ends, in the canvas frame, is 360 * percent - 90; for example,
        // percent 0.25 gives 0, the 3 o'clock point.
        final float angle = 270.0f + 360.0f * percent - 360.0f;
        final float radiusOffset = 1.0f * strokeWidth / 2;

        // Gradient ends at the point on the stroke's centre line where the progress arc ends
        final float startR = radius - radiusOffset;
        float startX, startY;
        float startCos = (float) Math.cos(Math.toRadians(angle));
        if (startCos == 0) {
            startX = radius;
        } else {
            startX = (startR * startCos + radius);
        }
        float startSin = (float) Math.sin(Math.toRadians(angle));
        if (startSin == 0) {
            startY = radius;
        } else {
            startY = (startR * startSin + radius);
        }

        // The gradient runs from the top of the centre line to the arc's end; for percent 0.25
        // that is (radius, strokeWidth/2) to (2*radius - strokeWidth/2, radius).
        progressPaint.setShader(new LinearGradient(radius, radiusOffset, startX, startY, startColor, endColor, Shader.TileMode.MIRROR));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);

        canvas.drawCircle(radius, radius, radius - strokeWidth / 2, bgPaint);
        if (percent == 0) {
            // With no progress, only the right half of a stroke-sized disc at 12 o'clock is drawn,
            // carrying the shadow.
            canvas.drawArc(startCapRect, 270, 180, false, shadowPaint);
        } else {
            final float angle = 360.0f * percent;

            if (percent == 1.0f) {
                // A full ring has no end to mark, so the cap is flat and no end cap is drawn.
                progressPaint.setStrokeCap(Paint.Cap.BUTT);
            } else {
                progressPaint.setStrokeCap(Paint.Cap.ROUND);

                canvas.save();

                // Rotating the canvas by the arc's end angle lets the end cap always be drawn at 3
                // o'clock; save and restore keep the rotation away from the arc and the text.
                final float rotateAngle = 270.0f + angle - 360.0f;
                if (rotateAngle != 0) {
                    canvas.rotate(rotateAngle, radius, radius);
                }
                endCapRect.set(radius * 2 - strokeWidth, radius - strokeWidth / 2, radius * 2, radius + strokeWidth / 2);
                // Half of a stroke-sized disc on the ring at 3 o'clock, which after rotation sits
                // at the arc's end, under the progress arc drawn next.
                canvas.drawArc(endCapRect, 0, 180, false, endCapPaint);

                canvas.restore();
            }

            canvas.drawArc(progressRect, 270, angle, false, progressPaint);
        }

        // text must be set before the first draw, because getTextBounds reads its length.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the font's line box on the view centre: half the top-to-bottom height minus the
        // part below the baseline.
        float baselineOffset = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(text, radius, radius + baselineOffset, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a measured 200 x 150 gives side 200, radius 100 and strokeWidth (int)(200 /
        // 7.23) = 27.
        int side = Math.max(getMeasuredWidth(), getMeasuredHeight());

        radius = side / 2;
        strokeWidth = (int)(side * (1.0f / (thicknessRatio + 1.0f)));
        setMeasuredDimension(side, side);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGeometry();
    }

    public void setPercent(float percent) {
        // Skips rebuilding the gradient and redrawing when the value is unchanged.
        if (this.percent != percent) {
            this.percent = percent;
            updateGeometry();
            invalidate();
        }
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}

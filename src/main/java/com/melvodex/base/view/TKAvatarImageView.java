/*
 * An image view that can clip its drawing to a circle or a rounded rectangle. draw paints the mask
 * shape into an offscreen layer, then draws the image in a second layer composited with SRC_IN, so
 * only the pixels inside the shape remain. The clip size comes from onLayout. The mask color
 * follows the theme, and the image paint's color follows the background color. setCircle and
 * setCornerRadius redraw only when their value actually changes.
 */
package com.melvodex.base.view;

import com.boiseriders.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ColorUtils;

public class TKAvatarImageView extends androidx.appcompat.widget.AppCompatImageView {
    public boolean circle = false;
    public float cornerRadius = 0;

    public Paint maskPaint;

    /**
     * Set in onLayout. Before the first layout these rectangles are empty.
     */
    public RectF bounds = new RectF();
    public RectF layerBounds = new RectF();

    public Paint imagePaint;

    public TKAvatarImageView(Context context) {
        this(context, null);
    }
    public TKAvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Circle mode and the corner radius come from XML attributes and default to off and 0.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TKAvatarImageView, 0, 0);
            circle = a.getBoolean(R.styleable.TKAvatarImageView_isCircle, false);
            cornerRadius = a.getDimension(R.styleable.TKAvatarImageView_cornerRadius, 0);
        }

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(ColorUtils.getThemeColor(getContext(), R.color.text_white, R.color.black_1c1c1f));

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        // SRC_IN keeps the image only where the mask layer already has alpha, which is what cuts
        // it to the shape.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        // With neither circle nor a positive radius, the view draws normally without offscreen
        // layers.
        if (circle || cornerRadius > 0) {
            // draw the mask shape first, then the image clipped to it
            canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
            // The radius is half the shorter side. A 100x60 view gets radius 30, centered at (50,
            // 30).
            if (circle) canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, maskPaint);
            else canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
            canvas.saveLayer(layerBounds, imagePaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            // Two restores match the two saveLayer calls. The inner one composites the image onto
            // the mask, and the outer one draws the result onto the canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        bounds.set(0, 0, getWidth(), getHeight());
        layerBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public void setBackground(Drawable background) {
        // The null check matters because the superclass constructor can set a background before
        // imagePaint is created.
        if (background instanceof ColorDrawable && imagePaint != null) imagePaint.setColor(((ColorDrawable) background).getColor());
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (imagePaint != null) imagePaint.setColor(color);
        super.setBackgroundColor(color);
    }

    public void setCircle(boolean circle) {
        // Invalidates only on a real change, which avoids needless redraws.
        if (this.circle != circle) {
            this.circle = circle;
            invalidate();
        }
    }

    public void setCornerRadius(float cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }
    }
}

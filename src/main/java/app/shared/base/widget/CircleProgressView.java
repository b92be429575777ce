/*
 * Draws a progress ring: a light gray full circle as the track, with an arc over it in a fixed
 * color whose sweep is percent of 360 degrees. The constructor styles both paints as strokes.
 * setStrokeWidth and setPercent change state and invalidate, so onDraw recomputes the square
 * bounds on every pass.
 */
package app.shared.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to the percent set (0..100).
 */
public class CircleProgressView extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public int percent;

    public CircleProgressView(Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#2196F3"));
        setStrokeWidth(4);
    }

    /**
     * Both paints get the same width so the arc lies exactly over the track.
     */
    public void setStrokeWidth(int width) {
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the oval is inset by half a stroke on each side.
        // For example, a 200x100 view with width 4 gives size 100, left 52, top 2 and bounds
        // 52..148 by 2..98.
        float half = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Start -90 is twelve o'clock; percent 25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(bounds, -90, 360f * percent / 100f, false, progressPaint);
    }
}

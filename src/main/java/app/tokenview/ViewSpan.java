/*
 * Draws an Android View in place of a text span. The view is measured up to the given width with
 * unconstrained height and laid out at the origin. getSize reports its width and enlarges the font
 * metrics so the line fits it, and draw paints it at the span's position.
 */
package app.tokenview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan {

    public int width;
    public View view;

    public ViewSpan(View view, int width) {
        this.width = width;
        this.view = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both getSize and draw call this, so changes to the view, such as a new badge count, show up
     * at the next measure or draw.
     */
    public final void measureAndLayout() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        measureAndLayout();

        canvas.save();
        // center the view vertically in the line
        int shift = (bottom - top - view.getBottom()) / 2;
        // With a line from top 0 to bottom 50 and a view 40 tall, shift is 5 and the view is drawn
        // starting at y 5.
        canvas.translate(x, bottom - view.getBottom() - shift);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        measureAndLayout();

        // the return value is the width of the view;
        // the provided metrics are grown so the line fits the height of the view
        if (fm != null) {
            int mh = view.getMeasuredHeight();
            int fh = fm.descent - fm.ascent;
            // The extra height is split between ascent and descent, with any odd pixel going
            // below. For a 40px view and 30px metrics, the offset is 10, so each side gets 5; an
            // offset of 11 gives 5 above and 6 below. Views shorter than the font leave the
            // metrics unchanged.
            int offset = mh - fh;
            int top = offset / 2;
            int bottom = offset - top;
            if (offset > 0) {
                fm.descent += bottom;
                fm.ascent -= top;
                fm.bottom += bottom;
                fm.top -= top;
            }
        }
        return view.getRight();
    }
}

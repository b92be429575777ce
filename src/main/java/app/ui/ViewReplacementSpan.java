package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewReplacementSpan extends ReplacementSpan {

	public View view;
	public int width;

	/**
	 * Constructor of this class takes 2 parameters : the view to be rendered
	 * and a maximum width used when measuring it. The view gets wrap-content
	 * layout parameters and is measured without any parent.
	 * 
	 * @param view the view to render in place of the text
	 * @param width the maximum width of the view
	 */
	public ViewReplacementSpan(View view, int width) {
		super();
		this.width = width;
		this.view = view;
		// The view has no parent to supply layout params, so wrap-content params are set here.
		this.view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Measures the view with at most the given width and lays it out at the
	 * origin.
	 */
	public final void measureAndLayout() {
		// The width is capped at this.width. The height is unspecified, so the view takes its
		// natural height.
		int width = View.MeasureSpec.makeMeasureSpec(this.width,
				View.MeasureSpec.AT_MOST);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		view.measure(width, height);

		// The view is laid out at the origin, so getRight() and getBottom() equal the measured
		// width and height. draw() and getSize() rely on this.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/**
	 * Draws the view. According to the values passed by the text view.
	 */
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		// The view is measured again on every draw, so changes to it since getSize() are picked
		// up.
		measureAndLayout();
		canvas.save();
		// This centres the view vertically. With top 0, bottom 40 and view height 20, vspace is 20
		// and the view is drawn at y = 40 - 20 - 10 = 10.
		int vspace = bottom - top - view.getBottom() ;
		canvas.translate(x, bottom - view.getBottom() - vspace / 2);
		view.draw(canvas);
		canvas.restore();
	}

	/**
	 * Obtain the size of the view. Based on the width.  only measures the span
	 */
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {

		measureAndLayout();
		if (fm != null) {
			// figure out and adjust for the excess height that blows out the line bounds
			int dh = view.getMeasuredHeight() - (fm.descent - fm.ascent);
			if (dh > 0) {
				int half = dh / 2;
				int rest = dh - half;
				fm.descent += rest;
				fm.ascent -= half;
				fm.bottom += rest;
				fm.top -= half;
			}
		}

		return view.getRight();
	}

}

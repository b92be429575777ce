/*
 * Renders a count badge as a TextView drawn in place of text through ViewReplacementSpan, with
 * charWidth as its maximum width.
 */
package app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import app.util2.AnalyticsHelper;

public class BadgeSpan extends ViewReplacementSpan{

	public String text = "";
	
	public BadgeSpan(int count, Context ctx, int color, int textSize, int charWidth) {
		super(new TextView(ctx), charWidth);
		
		TextView v = (TextView)view;
		v.setTextColor(color);
		// The size is in raw pixels, so textSize is not scaled by screen density.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		setCount(count);
	}
	
	public void setCount(int count){
		// Updates both text and the view, so a later setCount changes what the next draw shows.
		text = AnalyticsHelper.concatStrInt("+", count);
		((TextView)view).setText(text);
	}
}

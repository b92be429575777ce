/*
 * Renders a badge of "+" joined with a count as a TextView drawn through ViewSpan. setCount
 * updates both the stored text and the view, which is redrawn at the next measure.
 */
package app.tokenview;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import app.util2.AnalyticsHelper;

public class CountBadge extends ViewSpan {
    public String text = "";

    public CountBadge(int count, Context context, int textColor, int textSize, int width) {
        super(new TextView(context), width);
        TextView tv = (TextView) view;
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setCount(count);
    }

    public void setCount(int count) {
        text = AnalyticsHelper.concatStrInt("+", count);
        ((TextView)view).setText(text);
    }

}

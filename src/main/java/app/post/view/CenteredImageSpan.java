/*
 * ImageSpan that draws its drawable with its bottom on the line bottom. In baseline mode it lifts
 * the drawable when the text contains letters or digits.
 */
package app.post.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        // Save and restore keep the translate from shifting later drawing on the shared canvas.
        canvas.save();
        int yStart = bottom - d.getBounds().bottom;
        // Value 1 is ImageSpan's ALIGN_BASELINE. The whole text is scanned, not just start to end,
        // and the first letter or digit lifts the image by descent minus 2, so a descent of 8
        // lifts it 6 px.
        if (this.mVerticalAlignment == 1 ) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    yStart -= paint.getFontMetricsInt().descent - 2;
                    break;
                }
            }
        }
        canvas.translate(x, (float) yStart);
        d.draw(canvas);
        canvas.restore();
    }
}

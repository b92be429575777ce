/*
 * Draws a letter avatar: the first letter of a user name, centered on a coloured square or a 3dp
 * rounded rectangle. The colour is chosen from the randomColorArray resource by a value derived
 * from the name. Alpha and colour filters are ignored.
 */
package app.progress;

import com.boiseriders.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.util.ForumUtils;

public class AvatarDrawable extends Drawable {

    public Paint backgroundPaint;
    public Paint textPaint;
    public String text;
    public String letter;
    public Context context;
    public Rect textBounds = new Rect();
    public String shapeType = "";

    public AvatarDrawable(Context context, String username, String shapeType, float textSize) {
        this.context = context;
        // The name must contain at least one non-space character. An empty trimmed name makes
        // substring(0, 1) throw StringIndexOutOfBoundsException.
        this.text = username.trim();
        letter = "";
        letter = text.substring(0, 1).toUpperCase();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // Background color is picked from the color array by the name's first char and length
        char firstChar = text.trim().charAt(0);
        // The index is (length × first char code) mod 30. For "bob", that is 3 × 98 = 294, and 294
        // mod 30 = 24.
        int colorIndex = text.trim().length() * firstChar % 30;
        String[] colors = this.context.getResources().getStringArray(R.array.randomColorArray);
        // If the index falls outside the array, the paint keeps its default colour.
        if (colorIndex >= 0 && colorIndex < colors.length) {
            backgroundPaint.setColor(Color.parseColor(colors[colorIndex]));
        }
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.all_white));
        // A size of exactly 0 selects the tk_textsize_23 dimension.
        if (textSize == 0f) {
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.tk_textsize_23));
        } else {
            textPaint.setTextSize(textSize);
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.shapeType = shapeType;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // The shape is drawn from the canvas origin at the bounds' width and height; bounds.left
        // and bounds.top are not applied.
        RectF rectF = new RectF(0, 0, width, height);
        textPaint.getTextBounds(letter, 0, letter.length(), textBounds);
        float x = width / 2f;
        // The baseline drops by half the letter's measured height, using integer halving. With a
        // height of 100 and text bounds 30 high, y = 50 + 15 = 65.
        float y = height / 2f + (textBounds.height() / 2);
        // Only "no_round_corner_rect_type" gives square corners; any other value, including "",
        // gives 3dp rounded corners.
        if ("no_round_corner_rect_type".equals(shapeType)) {
            canvas.drawRect(rectF, backgroundPaint);
        } else {
            canvas.drawRoundRect(rectF, ForumUtils.dpToPx(context, 3.0F), ForumUtils.dpToPx(context, 3.0F),
                    backgroundPaint);
        }
        canvas.drawText(letter, x, y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}

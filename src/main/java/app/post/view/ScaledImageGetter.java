/*
 * Html.ImageGetter whose source string is a drawable resource id. The drawable is sized to a
 * square with sides of scale / 1.1 pixels.
 */
package app.post.view;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class ScaledImageGetter implements Html.ImageGetter{

    public final TextView textView;
    public final float scale;

    public ScaledImageGetter(TextView textView, float scale) {
        this.textView = textView;
        this.scale = scale;
    }

    @Override
    public Drawable getDrawable(String idString) {
        // A source that is not an integer throws NumberFormatException.
        int id = Integer.valueOf(idString);
        Drawable d = ContextCompat.getDrawable(textView.getContext(), id);
        // For example, a scale of 50 gives 45.45, which the int cast truncates to 45 px sides.
        d.setBounds(0, 0, (int) (scale / 1.1), (int) (scale / 1.1));
        return d;
    }
}

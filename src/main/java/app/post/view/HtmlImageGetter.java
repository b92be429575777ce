/*
 * Html.ImageGetter that looks up an emoji source as a drawable resource in this app's package.
 * Unknown names fall back to the tap_smile drawable.
 */
package app.post.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.boiseriders.R;

public class HtmlImageGetter implements Html.ImageGetter {
    public Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    /**
     * getDrawable   自定义表情处理
     *
     * @param source emoji/emoji102.png
     * @return Drawable
     */
    @Override
    public Drawable getDrawable(String source) {
        // Null is treated as an empty source so the string calls below do not throw.
        if (source == null) {
            source = "";
        }
        // Drops the .png from emoji file names, so "emoji102.png" becomes "emoji102". Sources that
        // do not match pass through unchanged.
        source = source.replaceAll("(emoji\\d{1,4})\\.png", "$1");
        // getIdentifier returns 0 when no drawable has that name, which selects the fallback
        // below.
        int resId = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + source, null, null);
        Drawable d = context.getResources().getDrawable(resId == 0 ? R.drawable.tap_smile : resId);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        // Sizes the drawable to its intrinsic width and height so Html lays it out at its natural
        // size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}

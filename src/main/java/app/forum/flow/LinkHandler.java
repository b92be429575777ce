package app.forum.flow;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import app.core.ResourceUtil;

/**
 * Links in forum and blog text: opening one, and colouring the links of a text.
 */
public class LinkHandler {

    public static void openUrl(Context context, String url) {
        ResourceUtil.openUrl(context, url);
    }

    /** Gives every link of the text the colour; the forum id names whose text it is. */
    public static Spannable addLinks(Spannable text, Context context, String forumId, int color) {
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ForegroundColorSpan(color), text.getSpanStart(span), text.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}

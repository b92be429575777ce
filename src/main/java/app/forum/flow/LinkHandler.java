/*
 * Two static helpers: openUrl hands a URL to ResourceUtil, and addLinks rewrites the URLSpans
 * already in a text in place and returns that same object.
 */
package app.forum.flow;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.syledor.tapatalkpro.link.MyClickSpan;

import app.base.BaseActivity;
import app.core.ResourceUtil;

/**
 * Links in forum and blog text: opening one, and turning the links of a text into the forum's
 * own link spans.
 */
public class LinkHandler {

    public static void openUrl(Context context, String url) {
        ResourceUtil.openUrl(context, url);
    }

    /**
     * Gives every link of the text the colour. On a screen, each becomes a
     * MyClickSpan of the forum forumId: a tap opens the topic or subforum the link names in the
     * app, any other link in the browser.
     */
    public static Spannable addLinks(Spannable text, Context context, String forumId, int color) {
        // getSpans returns an array taken before the loop starts, so removing and adding spans
        // inside the loop does not disturb the iteration.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (context instanceof BaseActivity) {
                // The URLSpan is removed so a tap reaches only MyClickSpan, which gets the same
                // range and URL.
                text.removeSpan(span);
                text.setSpan(new MyClickSpan(span.getURL(), (BaseActivity) context, forumId, color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Without a BaseActivity the URLSpan stays in place and only a colour span is laid
                // over the same range.
                text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}

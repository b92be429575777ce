/*
 * Builds an array of Android views for a post's content, one view per BBCode element, in element
 * order. buildContentViews accepts either an already parsed element list or any other object. For
 * any other object, its text goes through BBcodeUtil.process first. Both paths end in buildViews,
 * and inQuote, host and isBlog are passed on to the parser.
 */
package ui.topic.list;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.BBcodeUtil;

import app.endless.Analytics;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a post's BBCode elements into views: text and quotes as (linked) text, images as pictures
 * loaded by Glide, links as clickable text.
 */
public class BlogContentBuilder {

    public final Activity context;
    public final ForumStatus forumStatus;
    /**
     * Forwarded to BBcodeUtil.process; buildViews does not read it.
     */
    public final boolean inQuote;

    public BlogContentBuilder(Activity context, ForumStatus forumStatus, boolean inQuote) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.inQuote = inQuote;
    }

    /** The views of posts: parsed elements, or raw BBCode text that is parsed first. */
    public View[] buildContentViews(Object posts, Object host, int position, boolean isBlog) {
        // A List is taken to be parsed elements and goes straight to buildViews without parsing.
        if (posts instanceof List) {
            return buildViews((List<BBcodeUtil.BBElement>) posts, host, position, isBlog);
        }
        // null becomes empty text before parsing.
        String content = posts == null ? "" : posts.toString();
        // Without a ForumStatus, BBCode is treated as supported.
        boolean bbcode = forumStatus == null || forumStatus.isSupportBBCode();
        return buildViews(new BBcodeUtil(context).process(content, forumStatus, true, bbcode, inQuote, 0, host, isBlog), host, position, isBlog);
    }

    public View[] buildViews(List<BBcodeUtil.BBElement> elements, Object host, int position, boolean isBlog) {
        if (elements == null) {
            // Returns an empty array rather than null, so callers can loop over the result without
            // a check.
            return new View[0];
        }
        ArrayList<View> views = new ArrayList<>();
        for (BBcodeUtil.BBElement element : elements) {
            // Null entries are skipped, so the result can be shorter than the element list.
            if (element == null) {
                continue;
            }
            // Both image kinds become a full-width picture whose height follows the loaded image,
            // because adjustViewBounds is set.
            if ("IMAGE".equals(element.type) || "IMAGELINK".equals(element.type)) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                Analytics.getRequestManager(context).load(element.getValue()).into(image);
                views.add(image);
            } else {
                TextView text = new TextView(context);
                String value = element.getValue();
                // Example: a URL element with value x and description Site becomes an anchor to x
                // labelled Site. With a null or empty description, the URL itself is the label.
                if ("URL".equals(element.type)) {
                    String label = element.getDescription() == null || element.getDescription().isEmpty() ? value : element.getDescription();
                    value = AnalyticsHelper.newBuilderStr("<a href=\"").append(element.getValue()).append("\">").append(label).append("</a>").toString();
                }
                // Every text element, not only links, is read as HTML and made clickable.
                text.setText(Html.fromHtml(value));
                text.setMovementMethod(LinkMovementMethod.getInstance());
                if ("QUOTE".equals(element.type)) {
                    // A quote differs from plain text only by its wider left padding, 24 pixels
                    // against 8.
                    text.setPadding(24, 8, 8, 8);
                }
                views.add(text);
            }
        }
        return views.toArray(new View[0]);
    }
}

/*
 * Builds one view per BBCode element of a post, parsing the post's content first when the element
 * list is empty. renderElement switches on the upper-cased element type: images and image links
 * become Glide-loaded ImageViews, quotes become a padded, tinted text view, URLs become either a
 * card or an anchor, and everything else becomes HTML text. All text goes through textView, which
 * applies the discussion font, the forum's link handling and, when linksClickable is set, tappable
 * links.
 */
package app.forum.ui.content.render;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.util.FontHelper;
import com.melvodex.postlib.view.TtfTypeTextView;

import app.award.Postable;
import app.card.universal.UniversalCardView;
import app.forum.flow.LinkHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a post's display elements into views: text and labelled links as HTML text whose links
 * open through MyClickSpan (LinkHandler.addLinks), bare links as cards (UniversalCardView), quotes
 * as an indented block, images loaded into an ImageView. A post without parsed elements is parsed from its
 * content first.
 */
public class ContentRenderer {

    public final Context context;
    public final ForumStatus forumStatus;
    public final boolean linksClickable;

    public ContentRenderer(Context context, ForumStatus forumStatus, boolean linksClickable) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.linksClickable = linksClickable;
    }

    public ArrayList<View> render(List<BBcodeUtil.BBElement> elements, PostData data, int position, boolean inQuote) {
        // The parsed elements are added to the caller's list, which must therefore be mutable. A
        // later call with the same list finds it filled and skips parsing.
        if (elements.isEmpty() && data != null && data.content != null) {
            elements.addAll(new BBcodeUtil(context).process(data.content, forumStatus, false,
                    forumStatus != null && forumStatus.isSupportBBCode(), inQuote, 0, null));
        }
        ArrayList<View> views = new ArrayList<>();
        // Views come out in element order, one view per element.
        for (BBcodeUtil.BBElement element : elements) {
            views.add(renderElement(element, data));
        }
        return views;
    }

    public final View renderElement(BBcodeUtil.BBElement element, Postable post) {
        // A null type renders as plain text, and matching ignores case.
        String type = element.type == null ? "TEXT" : element.type.toUpperCase();
        switch (type) {
            case "IMAGE":
            case "IMAGELINK":
                ImageView image = new ImageView(context);
                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                image.setAdjustViewBounds(true);
                Glide.with(context).load(element.getValue()).into(image);
                return image;
            case "QUOTE":
                TextView quote = textView(element.getValue());
                // 12dp converted to pixels. At density 2.0, pad is 24, giving 24px on the sides
                // and 12px at the top and bottom.
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                quote.setPadding(pad, pad / 2, pad, pad / 2);
                // An ARGB colour with alpha 0x14: a faint, translucent black behind the quote.
                quote.setBackgroundColor(0x14000000);
                return quote;
            case "URL":
                // The description is used as the label unless it is null or empty, in which case
                // the URL itself is used.
                String label = element.getDescription() == null || element.getDescription().isEmpty()
                        ? element.getValue() : element.getDescription();
                // a bare link shows as a card, with its preview once LinkPreviewLoader has it
                if (post != null && label.equals(element.getValue())) {
                    return new UniversalCardView(context, element, post, forumStatus == null ? 0 : forumStatus.getId(), true);
                }
                // A labelled link, or any link without a post, becomes an HTML anchor handled like
                // other text.
                return textView("<a href=\"" + element.getValue() + "\">" + label + "</a>");
            default:
                return textView(element.getValue());
        }
    }

    public final TextView textView(String html) {
        TtfTypeTextView text = new TtfTypeTextView(context);
        text.setFlexible(FontHelper.ViewType.DiscussionView);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Newlines become <br/> because Html.fromHtml would otherwise collapse them into spaces.
        // Null text renders as empty.
        Spannable shown = new SpannableString(Html.fromHtml(html == null ? "" : html.replace("\n", "<br/>")));
        // Without a ForumStatus, LinkHandler is skipped and the spans stay as Html produced them.
        text.setText(forumStatus == null ? shown : LinkHandler.addLinks(shown, context, forumStatus.getForumId(), 0));
        // Without this movement method, taps on link spans do nothing.
        if (linksClickable) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }
}

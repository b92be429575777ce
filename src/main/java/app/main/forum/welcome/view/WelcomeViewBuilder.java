/*
 * Element types are matched exactly and in upper case here. Images become ImageViews loaded by
 * ForumUtils, and every other element becomes a TextView of its value read as HTML, with tappable
 * links only for URL elements. buildViews returns the views as an array in element order.
 */
package app.main.forum.welcome.view;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.BBcodeUtil;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.forum.data.WelcomeMessageData;
import app.util.ForumUtils;

/**
 * Builds the views of a forum's welcome message: one view per parsed BBCode element, or a single
 * text view of the raw message when nothing was parsed.
 */
public class WelcomeViewBuilder {
    public final BaseActivity activity;
    public final ForumStatus forumStatus;
    public final boolean editMode;

    public WelcomeViewBuilder(BaseActivity activity, ForumStatus forumStatus, boolean editMode) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.editMode = editMode;
    }

    public View[] buildViews(List<BBcodeUtil.BBElement> elements, WelcomeMessageData data, boolean editMode) {
        List<View> views = new ArrayList<>();
        // A null element list is treated like an empty one.
        if (elements != null) {
            for (BBcodeUtil.BBElement element : elements) {
                if ("IMAGE".equals(element.type) || "IMAGELINK".equals(element.type)) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setAdjustViewBounds(true);
                    ForumUtils.loadImage(element.getValue(), imageView, 0);
                    views.add(imageView);
                } else {
                    // Only URL elements get a link movement method; in other elements, links show
                    // as text that does not respond to taps.
                    views.add(textView(element.getValue(), "URL".equals(element.type)));
                }
            }
        }
        // The raw message is used only when no element produced a view, and it is never made
        // tappable.
        if (views.isEmpty() && data != null && data.rawText != null) {
            views.add(textView(data.rawText, false));
        }
        return views.toArray(new View[0]);
    }

    private TextView textView(String text, boolean link) {
        TextView textView = new TextView(activity);
        // Null text renders as empty. The value is parsed as HTML, so any tags in it are applied
        // rather than shown.
        textView.setText(Html.fromHtml(text == null ? "" : text));
        if (link) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return textView;
    }
}

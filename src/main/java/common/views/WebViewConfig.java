/*
 * Creates the ad overlay views in code through static factories. Each call builds new views and
 * returns them unattached, for the caller to add. Both bars carry the placement id as their tag.
 * Heights are converted from dp by AdBase.dpToPx: 40 for the top bar, 24 for the bottom bar and 3
 * for the progress bar.
 */
package common.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.calsavex.ads.Controller;

import ads.click.StringIds;

import app.ads.display2.AdBase;

/**
 * Builds the bars an interscroller ad lays over its content: a top bar with the title (child 0)
 * and a "tap to learn more" link, a bottom bar with the advertisement label, and a thin progress
 * bar for the hold period. Views are made on the SDK's application context.
 */
public final class WebViewConfig {
    private WebViewConfig() {
    }

    public static RelativeLayout createTopBar(String placementId, String creativeType) {
        Context context = Controller.getInstance().getContext();
        RelativeLayout bar = new RelativeLayout(context);
        // The layout params are set on the bar itself, so a caller can add the bar to a
        // RelativeLayout without passing params again.
        bar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdBase.dpToPx(40)));
        bar.setBackgroundColor(Color.BLACK);
        bar.setTag(placementId);

        TextView title = new TextView(context);
        title.setText(R.string.interscroller_title);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        // The explicit index places the title first among the bar's children.
        bar.addView(title, 0, titleParams);

        // Video interscrollers link to the advertiser from the top bar.
        if ("video".equals(creativeType)) {
            LinearLayout learnMore = new LinearLayout(context);
            // The id lets the link be found inside the bar with findViewById.
            learnMore.setId(StringIds.tapToLearnMoreLayout);
            TextView label = new TextView(context);
            label.setText(R.string.interscroller_learn_more);
            label.setTextColor(Color.WHITE);
            learnMore.addView(label);
            RelativeLayout.LayoutParams linkParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            bar.addView(learnMore, linkParams);
        }
        return bar;
    }

    public static RelativeLayout createBottomBar(String placementId) {
        Context context = Controller.getInstance().getContext();
        RelativeLayout bar = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdBase.dpToPx(24));
        // ALIGN_PARENT_BOTTOM takes effect only when the bar's parent is a RelativeLayout, where
        // it pins the bar to the bottom edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bar.setLayoutParams(params);
        bar.setTag(placementId);

        TextView label = new TextView(context);
        label.setText(R.string.interscroller_advertisement);
        label.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(label, labelParams);
        return bar;
    }

    public static ProgressBar createProgressBar() {
        Context context = Controller.getInstance().getContext();
        // The horizontal style attribute gives a determinate bar instead of the default spinner.
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // No alignment rule is added, so in a RelativeLayout the bar sits at the top unless the
        // caller adds one.
        bar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdBase.dpToPx(3)));
        // With a maximum of 100, progress values act as percentages: setting 25 fills a quarter of
        // the bar.
        bar.setMax(100);
        return bar;
    }
}

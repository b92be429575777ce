/*
 * Opens every link clicked in a text view through ResourceUtil.openUrl, using the activity given
 * at construction.
 */
package app.dialogs;

import android.app.Activity;
import android.widget.TextView;

import app.feed.view.recycler.TextLinkBase;
import app.core.ResourceUtil;

public final class LinkClickHandler extends TextLinkBase {
    public final Activity activity;
    public final String keyword;

    public LinkClickHandler(String keyword, Activity activity) {
        super();
        this.keyword = keyword;
        this.activity = activity;
    }

    @Override
    public void onLinkClick(TextView textView, String url) {
        url.equalsIgnoreCase(keyword);
        ResourceUtil.openUrl(this.activity, url);
    }
}

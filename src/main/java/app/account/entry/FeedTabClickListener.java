/*
 * Handles taps on the feed tab: if the feed tab is already current, the feed list scrolls back to
 * the top; otherwise the pager switches to the feed page.
 */
package app.account.entry;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import app.feed.card.FeedFragment;

public class FeedTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public FeedTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabKeys.get(activity.currentTabIndex).equals("tab_feed")) {
            // A missing fragment or a missing list makes the tap do nothing.
            if (null != activity.feedFragment) {
                RecyclerView list = ((FeedFragment) activity.feedFragment).recyclerView;
                if (null != list) {
                    list.smoothScrollToPosition(0);
                }
            }
        } else {
            // The feed page is always pager index 0.
            activity.viewPager.setCurrentItem(0);
        }
    }
}

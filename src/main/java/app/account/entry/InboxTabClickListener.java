/*
 * Handles taps on the inbox tab: when inbox is already current, the inbox list scrolls to the top;
 * otherwise the pager selects the inbox page.
 */
package app.account.entry;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import app.message.inbox.InboxFragment;

public class InboxTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public InboxTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabKeys.get(activity.currentTabIndex).equals("tab_inbox")) {
            if (null != activity.inboxFragment) {
                RecyclerView list = ((InboxFragment) activity.inboxFragment).recyclerView;
                if (null != list) {
                    list.smoothScrollToPosition(0);
                }
            }
        } else {
            // The inbox page sits after the optional home page: it is index 1 without a subscribe
            // fragment and index 2 with one.
            activity.viewPager.setCurrentItem(activity.subscribeFragment == null ? 1 : 2);
        }
    }
}

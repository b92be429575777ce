/*
 * Handles taps on the home tab: when home is already current, the subscribe fragment's list
 * scrolls to the top; otherwise the pager switches to page 1.
 */
package app.account.entry;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import app.subscribe.adapter.TeldaRaFragment;

public class HomeTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public HomeTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabKeys.get(activity.currentTabIndex).equals("tab_home")) {
            if (null != activity.subscribeFragment) {
                RecyclerView list = ((TeldaRaFragment) activity.subscribeFragment).recyclerView;
                if (null != list) {
                    list.smoothScrollToPosition(0);
                }
            }
        } else {
            // Index 1 is used whether or not a subscribe fragment exists.
            activity.viewPager.setCurrentItem(1);
        }
    }
}

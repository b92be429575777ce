/*
 * Handles taps on the notification tab: tapping it while it is current reloads the notification
 * fragment; otherwise the pager moves to the notification page.
 */
package app.account.entry;

import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import app.notification.tab.NotificationTabFragment;

public class NotificationTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public NotificationTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabKeys.get(activity.currentTabIndex).equals("tab_notification")) {
            if (null != activity.notificationFragment) {
                ((NotificationTabFragment) activity.notificationFragment).reload();
            }
        } else {
            // The index shifts by one when a subscribe fragment exists: 2 without it, 3 with it.
            activity.viewPager.setCurrentItem(activity.subscribeFragment == null ? 2 : 3);
        }
    }
}

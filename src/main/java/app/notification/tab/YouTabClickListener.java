/*
 * On a tap of the You tab, restyles the tab bar for index 0, then switches the pager to it and
 * clears its system notifications.
 */
package app.notification.tab;

import android.view.View;

public class YouTabClickListener implements View.OnClickListener {
    public final NotificationTabFragment fragment;

    public YouTabClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NotificationTabFragment.selectTab(fragment, 0);
        fragment.showYouTab();
    }
}

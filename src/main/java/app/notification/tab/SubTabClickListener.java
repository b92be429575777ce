/*
 * On a tap of the Subscriptions tab, restyles the tab bar for index 1, then switches the pager to
 * that tab and clears its system notifications.
 */
package app.notification.tab;

import android.view.View;

public class SubTabClickListener implements View.OnClickListener {
    public final NotificationTabFragment fragment;

    public SubTabClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NotificationTabFragment.selectTab(fragment, 1);
        fragment.showSubTab();
    }
}

/*
 * Keeps the activity in step with its tab bar. Selecting a tab stores and applies its position and
 * then notifies the activity. Unselecting passes the old position to selectTab, and reselecting
 * does nothing.
 */
package app.sidemenu;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final SlidingMenuActivity activity;

    public TabSelectionListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // currentTab is assigned first, and the same position is then passed to setCurrentTab.
        activity.setCurrentTab(activity.currentTab = tab.getPosition());
        activity.onTabChanged();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tag) {
        SlidingMenuActivity.selectTab(activity, tag.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

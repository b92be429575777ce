package app.sidemenu;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class TabSelectionListener implements TabLayout.d_2 {
    public final SlidingMenuActivity activity;

    public TabSelectionListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.g tab) {
        // Stores the index in currentTab and passes the same value to setCurrentTab, then notifies
        // onTabChanged.
        activity.setCurrentTab(activity.currentTab = tab.d);
        activity.onTabChanged();
    }

    @Override
    public void b(TabLayout.g tag) {
        SlidingMenuActivity.selectTab(activity, tag.d);
    }

    /**
     * No action.
     */
    @Override
    public void c(TabLayout.g tab) {
    }
}

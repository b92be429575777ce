/*
 * Moves the pager to the position of a tapped tab; unselecting and reselecting a tab do nothing.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab tap shows its page.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final EmailContactActivity activity;

    public TabSelectionListener(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the tab's position is used, so the tab order must match the page order in the
        // pager.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

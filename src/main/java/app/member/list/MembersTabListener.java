/*
 * Keeps a members screen's tabs and pager in step: selecting a tab recolors its label and moves
 * the activity's view pager to the same index, and unselecting a tab restores the unselected
 * color.
 */
package app.member.list;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;

import app.core.Hashes;

public class MembersTabListener implements TabLayout.OnTabSelectedListener {

    public final MembersContainerActivity activity;

    public MembersTabListener(MembersContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only tabs whose custom view is a TextView are recolored; other tabs still switch the
        // pager.
        if (tab.getCustomView() instanceof TextView) {
            ((TextView) tab.getCustomView()).setTextColor(Hashes.Holder.INSTANCE.getTabSelectedColor(activity));
        }
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() instanceof TextView) {
            ((TextView) tab.getCustomView()).setTextColor(Hashes.Holder.INSTANCE.getTabUnselectedColor(activity));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

/*
 * Keeps the forum search tabs and the pager in step. The selected tab's text takes the theme's
 * selected colour, an unselected tab's text takes the unselected colour, and selecting a tab moves
 * the pager.
 */
package app.search;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import app.core.ForumThemeHelper;

public class SearchTabListener implements TabLayout.OnTabSelectedListener {
  public final ForumSearchActivity activity;

  public SearchTabListener(ForumSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    View v = tab.getCustomView();
    // Only tabs whose custom view is a TextView are recoloured. Other tabs keep their look.
    if (v instanceof TextView) {
      final TextView tv = (TextView) v;
      tv.setTextColor(ForumThemeHelper.ThemeConfig.INSTANCE.getTabSelectedColor(activity));
    }
    // Moves the pager to tab.getPosition(). When immediateSearch is set, the current keyword is sent again so
    // the new tab searches at once.
    activity.viewPager.setCurrentItem(tab.getPosition());
    // immediateSearch is a static flag of ForumSearchActivity, shared by every instance.
    if (ForumSearchActivity.immediateSearch) {
      activity.searchSubject.onNext(activity.searchKeyword);
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    View v = tab.getCustomView();
    if (v instanceof TextView) {
      final TextView tv = (TextView) v;
      tv.setTextColor(ForumThemeHelper.ThemeConfig.INSTANCE.getTabUnselectedColor(activity));
    }
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }
}

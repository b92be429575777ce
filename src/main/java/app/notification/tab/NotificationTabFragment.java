/*
 * Hosts two notification tabs, You at index 0 and Subscriptions at index 1, in a ViewPager with
 * its own tab bar. onCreateView only finds the views. onActivityCreated resolves the activity,
 * restores the tab, wires the tab and mark-all-read listeners, then calls loadIfReady. loadData
 * builds both child fragments and the adapter and opens the remembered tab. currentTab holds the
 * shown tab; it is read from and saved to the shared preference notification_lastvisit on load and
 * written again on pause. Showing a tab also runs a task that cancels that tab's system
 * notifications.
 */
package app.notification.tab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.core.DeviceUtils;
import app.core.StringUtils;
import app.core.TaskExecutor;
import app.base.BaseFragment;
import app.endless.Analytics;
import app.endless.ThemeUtils;
import app.endless.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RunnableFuture;

public class NotificationTabFragment
        extends BaseFragment
        implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public RelativeLayout tabBarLayout;
    /**
     * Set in onActivityCreated from the host activity unless already assigned; most methods here
     * use it, so they need that step to have run.
     */
    public AccountEntryActivity activity;
    /**
     * 0 is the You tab, 1 the Subscriptions tab.
     */
    public int currentTab;
    public TextView youTabText;
    public TextView subTabText;
    public ImageView markAllReadButton;
    public TabPagerAdapter pagerAdapter;
    /**
     * When it is "you" or "sub", it overrides the remembered tab in loadLastVisit.
     */
    public String initialTab;
    public List<app.lifecycle.BaseFragment> fragments = new ArrayList<>();
    public NotificationTabFragment3 youFragment;
    public SubscriptionTabFragment subFragment;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentTab in step with swipes, so onPause saves the tab the user last saw.
     */
    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabUi(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Saving here lets the next load reopen the same tab.
     */
    public void onPause() {
        super.onPause();
        saveLastVisit(activity, currentTab);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the tab bar's side margins from the dimension resource, which can differ per
     * configuration, then rebuilds the options menu.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tabBarLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int position = activity.getResources().getDimensionPixelSize(R.dimen
                    .activity_lone_horizontal_margin);
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) tabBarLayout
                    .getLayoutParams());
            marginLayoutParams.leftMargin = position;
            marginLayoutParams.rightMargin = position;
            tabBarLayout.setLayoutParams(marginLayoutParams);
        }

        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Rather than refetching, scrolls the shown tab's list back to the top; does nothing while
     * detached from an activity.
     */
    @Override
    public void reload() {
        if (getActivity() == null) {
            return;
        }
        if (currentTab == 0) {
            if (youFragment != null && youFragment.recyclerView != null) {
                youFragment.recyclerView.smoothScrollToPosition(0);
            }
        } else {
            if (subFragment != null && subFragment.recyclerView != null) {
                subFragment.recyclerView.smoothScrollToPosition(0);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Records an analytics view each time the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.track("notifications", true);
        }
    }

    /**
     * Example: a stored 1 with initialTab "you" gives 0, which is then saved, so the override also
     * becomes the remembered tab. Any other initialTab, null included, keeps the stored value, or
     * 0 if none was stored.
     */
    public int loadLastVisit() {
        currentTab = PreferenceManager.getDefaultSharedPreferences(activity).getInt
                ("notification_lastvisit", 0);
        if ("you".equals(initialTab)) {
            currentTab = 0;
        } else if ("sub".equals(initialTab)) {
            currentTab = 1;
        }
        saveLastVisit(activity, currentTab);
        return currentTab;
    }

    public static void saveLastVisit(Context activity, int tab) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        sharedPreferences.edit().putInt("notification_lastvisit", tab).apply();
    }

    /**
     * Needs viewPager from onCreateView and activity from onActivityCreated. Each child fragment
     * gets the activity assigned directly.
     */
    @Override
    public void loadData() {
        youFragment = new NotificationTabFragment3();
        youFragment.activity = activity;
        subFragment = new SubscriptionTabFragment();
        subFragment.activity = activity;
        fragments.add(youFragment);
        fragments.add(subFragment);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Any stored value other than 0 opens the Subscriptions tab.
        if (loadLastVisit() == 0) {
            updateTabUi(0);
            showYouTab();
        } else {
            updateTabUi(1);
            showSubTab();
        }
    }

    /**
     * currentTab is set directly because setCurrentItem reports onPageSelected only when the page
     * changes. The cleanup task gets priority 2 and runs on the shared TaskExecutor.
     */
    public void showSubTab() {
        currentTab = 1;
        viewPager.setCurrentItem(1);
        if (subFragment != null) {
            RunnableFuture future = TaskExecutor.getInstance().executor
                    .newTaskFor(new SubscriptionTabFragment.SubPushCleanupTask(subFragment, 2), null);
            TaskExecutor.getInstance().executor.execute(future);
        }
    }

    /**
     * Same steps as showSubTab for tab 0, but its cleanup task is given the activity instead of
     * the fragment.
     */
    public void showYouTab() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        if (youFragment != null) {
            RunnableFuture future = TaskExecutor.getInstance().executor
                    .newTaskFor(new NotificationTabFragment3.CancelPushTask(youFragment.activity, 2), null);
            TaskExecutor.getInstance().executor.execute(future);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only looks up views; listeners are attached in onActivityCreated, once the activity is
        // known.
        View layoutView = inflater.inflate(R.layout.notification_tab_layout, container, false);
        viewPager = (ViewPager) layoutView.findViewById(R.id.container);
        tabBarLayout = (RelativeLayout) layoutView.findViewById(R.id.notification_tabbar_layout);
        youTabText = (TextView) layoutView.findViewById(R.id.notification_you_tabbar_text);
        subTabText = (TextView) layoutView.findViewById(R.id.notification_sub_tabbar_text);
        markAllReadButton = (ImageView) layoutView.findViewById(R.id.mark_notifications_all_read);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = ((AccountEntryActivity) getActivity());
        }
        PreferenceManager.getDefaultSharedPreferences(activity);
        loadLastVisit();
        youTabText.setOnClickListener(new YouTabClickListener(this));
        subTabText.setOnClickListener(new SubTabClickListener(this));
        markAllReadButton.setOnClickListener(new MarkAllReadClickListener(this));

        loadIfReady();
    }

    /**
     * The selected tab's text gets the theme style and the other turns gray. Any index other than
     * 0 or 1 leaves both unchanged and tracks nothing, since tagName stays empty.
     */
    public final void updateTabUi(int tab) {
        String tagName = "";
        switch (tab) {
            case 0:
                ThemeUtils.applyTextStyle(activity, youTabText, DeviceUtils.isLightTheme(activity));
                subTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
                tagName = "You";
                break;
            case 1:
                youTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
                ThemeUtils.applyTextStyle(activity, subTabText, DeviceUtils.isLightTheme(activity));
                tagName = "Subscriptions";
                break;
        }

        if (!StringUtils.isEmpty(tagName))
            MelvodexTracker.getInstance().trackEventField("Notification View Viewed", "Tab",
                    tagName);
    }


    /**
     * Called by the tab click listeners; it only restyles the tab bar, and the caller then
     * switches the page.
     */
    public static void selectTab(NotificationTabFragment tabFragment, int index) {
        tabFragment.updateTabUi(index);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

}

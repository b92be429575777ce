/*
 * Builds the five tab pages in onCreate and gives them to one ViewPager in a fixed order, which
 * tabKeys matches index for index. The tab bar moves the pager, either through selectTab or
 * through the tab click listener classes. Each page change hands the tab's key to KinStatsHelper,
 * and the next start reopens the tab stored under app_home_last_visit_tab. After the first layout
 * it starts the account sync; in parallel it loads the user's earn tasks into KinManager and
 * preloads the explore data. The public fields and interfaces are shared with those listeners and
 * fragments, which read and set them directly.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import com.boiseriders.R;

import account.request.AccountSyncHandlerHolder;

import app.account.entry.AccountEntryFlagCallback;
import app.account.entry.ExploreModelSubscriber;
import app.account.entry.FeedTabClickListener;
import app.account.entry.HomeTabClickListener;
import app.account.entry.InboxTabClickListener;
import app.account.entry.NotificationTabClickListener;
import app.base.BaseActivity;
import app.core.TaskExecutor;
import app.feed.forum.TaskContext;
import app.feed.forum.UserTasksFetcher;
import app.forum.data.Task2;
import app.kin.offers.KinManager;
import app.onboarding.ExploreModelMapper;
import app.onboarding.OnboardingForumRepository;
import app.onboarding.PreloadExploreAction;
import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;
import app.endless.pager.TabPagerAdapter;
import app.feed.card.FeedFragment;
import app.message.inbox.InboxFragment;
import app.notification.tab.NotificationTabFragment;
import app.preferences.KinStatsHelper;
import app.subscribe.adapter.TeldaRaFragment;
import app.constants.UserSession;
import app.network.request.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in home: the tabs Feed, Home, Inbox, Notifications and Profile in viewPager, switched
 * by the tab bar under it.
 */
public class AccountEntryActivity extends BaseActivity {

    public ViewPager viewPager;
    /** The tabs' keys in pager order ("tab_feed", "tab_home", "tab_inbox", "tab_notification", "tab_profile"). */
    public ArrayList<String> tabKeys = new ArrayList<>();
    /**
     * Position of the page shown, set from onPageSelected.
     */
    public int currentTabIndex;
    /** The followed forums, as last loaded. */
    public Collection forumList;
    /**
     * Set by onProfileLoaded before the response is checked, so it is true after a failed load
     * too.
     */
    public boolean loaded;
    public boolean isDestroyed;
    public boolean destroyed;
    /** True until the first load of the tabs finished. */
    public boolean initialLoad = true;
    /** Set when the feed must load again when shown. */
    public boolean needRefresh;
    public int unreadCount;
    /** The badge of unread feed items, and the feed's tip bar, when the screen shows them. */
    public View unreadBadge;
    public View tipView;
    /**
     * Default shared preferences, read in onCreate to find the last visited tab.
     */
    public SharedPreferences preferences;
    /**
     * Only set here, by onAccountUpdated.
     */
    public boolean msgTabUpdated;
    public boolean pendingNotice;
    public int cardsLoaded;
    /** The tab screens: the feed, the forum list and the groups. */
    public RefreshCallback feedFragment;
    public SwipeRefreshLayout.OnRefreshListener forumFragment;
    public Fragment groupFragment;
    public AdCallbacks adCallbacks;
    /** The notification tab's badge, when the screen shows one. */
    public View notificationBadge;
    /** The home (followed forums), inbox, notification and profile tab screens, when shown. */
    public Fragment subscribeFragment;
    public Fragment inboxFragment;
    public Fragment notificationFragment;
    public EntryProfileFragment entryProfileFragment;
    /** The tab pages, in pager order. */
    public List<Fragment> fragments;
    public UserSession userSession;
    /** The account sync's holder and handler, kept here: its load task holds them only weakly. */
    public AccountSyncHandlerHolder accountSyncHolder;
    public AccountSyncHandlerHolder.AccountSyncHandler accountSyncHandler;

    /** A tab page whose pull-to-refresh a child gesture turns off and on (the feed). */
    public interface RefreshCallback {
        void resetSwipeRefresh();

        void disableSwipeRefresh();

        void reloadFeed();
    }

    /** The same for the notification tab. */
    public interface AdCallbacks {
        void resetSwipeTouch();

        void disableRefresh();
    }

    /** The same for the inbox tab. */
    public interface AccountListener {
        void enableSwipe();

        void disableSwipe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_layout);
        viewPager = findViewById(R.id.account_entry_pager);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The pages in the order the tab click listeners count them: feed 0, home 1, inbox 2,
        // notifications 3, then the profile.
        FeedFragment feed = new FeedFragment();
        feedFragment = feed;
        subscribeFragment = new TeldaRaFragment();
        inboxFragment = new InboxFragment();
        notificationFragment = new NotificationTabFragment();
        entryProfileFragment = new EntryProfileFragment();
        Collections.addAll(tabKeys, "tab_feed", "tab_home", "tab_inbox", "tab_notification", "tab_profile");
        // Arrays.asList gives a fixed-size list, so pages cannot be added or removed later. Its
        // order must match tabKeys, because selectTab turns a key's index into the page position.
        fragments = Arrays.asList(feed, subscribeFragment, inboxFragment, notificationFragment, entryProfileFragment);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // All pages stay alive: the feed starts its load once per fragment (refreshing is never
        // cleared), so a page the pager dropped would come back empty.
        viewPager.setOffscreenPageLimit(tabKeys.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                // Hands the selected tab's key to KinStatsHelper; onCreate opens on the key read
                // back from app_home_last_visit_tab.
                KinStatsHelper.setAppHomeLastVisitTab(AccountEntryActivity.this, tabKeys.get(position));
            }
        });
        findViewById(R.id.account_entry_tab_feed).setOnClickListener(new FeedTabClickListener(this));
        findViewById(R.id.account_entry_tab_home).setOnClickListener(new HomeTabClickListener(this));
        findViewById(R.id.account_entry_tab_inbox).setOnClickListener(new InboxTabClickListener(this));
        findViewById(R.id.account_entry_tab_notification).setOnClickListener(new NotificationTabClickListener(this));
        // The profile tab has no listener class; its lambda moves straight to the profile page
        // through selectTab.
        findViewById(R.id.account_entry_tab_profile).setOnClickListener(v -> selectTab("tab_profile"));
        // Opens on the tab last visited (creating a group sends the user back to "tab_home").
        selectTab(preferences.getString("app_home_last_visit_tab", "tab_feed"));
        // Reads the followed forums, then loads the account info (AccountInfoLoadCallback), whose
        // answer refreshes the profile tab: started after the pager's first layout attached the pages.
        accountSyncHolder = new AccountSyncHandlerHolder(this);
        accountSyncHandler = new AccountSyncHandlerHolder.AccountSyncHandler(new AccountEntryFlagCallback(this, true));
        // The task runs on TaskExecutor's executor, off the main thread, and reports through
        // accountSyncHandler.
        viewPager.post(() -> TaskExecutor.getInstance().executor.submit(
                new AccountSyncHandlerHolder.AccountListLoadTask(0, accountSyncHolder, accountSyncHandler)));
        // The account's earn tasks (kin/get_user_tasks) become the Kin offers that the tip dialogs pick from.
        Observable.create(new UserTasksFetcher<Emitter<Object>>(new TaskContext(this)), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(tasks -> {
                    // A null result is skipped. The empty error handler drops failures, so a
                    // failed fetch leaves KinManager's offers as they were.
                    if (tasks != null) KinManager.getInstance().updateOffers((Collection<Task2>) tasks, false);
                }, error -> { });
        // The explore categories are preloaded and cached under "tk_explore_v1".
        OnboardingForumRepository repository = new OnboardingForumRepository(this);
        // The preload and the map step both run on the io scheduler; map turns the preload's
        // result into explore models with the same repository, and ExploreModelSubscriber receives
        // the outcome.
        Observable.create(new PreloadExploreAction(repository), Emitter.BackpressureMode.BUFFER)
                .map(new ExploreModelMapper(repository))
                .subscribeOn(Schedulers.io())
                .subscribe(new ExploreModelSubscriber(this));
    }

    /** Shows or hides the feed's "new items" tip; a tap on it runs listener. */
    public void setFeedLoadMore(boolean show, View.OnClickListener listener) {
        // Nothing happens while tipView is unset. Otherwise the listener is replaced on every
        // call, including calls that hide the tip.
        if (tipView == null) {
            return;
        }
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
        tipView.setOnClickListener(listener);
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels for this display; it
     * returns 0 when the theme does not define the attribute. Example: a 56dp value at a density
     * of 3 gives 168 pixels.
     */
    public int getActionBarHeight() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Shows the notification badge while "notification_badgenumber" is above 0. */
    public void refreshNotificationBadge() {
        if (notificationBadge == null) {
            return;
        }
        // The count is read fresh on each call, so the badge follows whatever last wrote
        // notification_badgenumber; a missing key counts as 0 and hides the badge.
        int count = PreferenceManager.getDefaultSharedPreferences(this).getInt("notification_badgenumber", 0);
        notificationBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** The inbox reports that the account's messages were updated. */
    public void onAccountUpdated(long time) {
        msgTabUpdated = true;
    }

    public void openSignIn() {
        ObJoinActivity.launch(this, "feed", null);
    }

    /** The app account's sign-in failed: the sign-in screen is offered again. */
    public void showLoginError() {
        openSignIn();
    }

    /** A profile load ended; a failed one shows the login error. */
    public static void onProfileLoaded(AccountEntryActivity activity, boolean isMelvodexId, ApiResponse response) {
        activity.loaded = true;
        if (response == null || !response.success) {
            activity.showLoginError();
        }
    }

    public void openPm(boolean fromShortcut) {
        selectTab("tab_inbox");
    }

    /**
     * openTopic, openPhotos, openAll, openMore and openGroups all land on the home tab.
     */
    public void openTopic() {
        selectTab("tab_home");
    }

    public void openPhotos() {
        selectTab("tab_home");
    }

    /** The feed's "New group" quick action. */
    public void openSubscriptions() {
        com.syledor.tapatalkpro.forum.createforum.CreateGroupActivity.launch(this);
    }

    public void openAll() {
        selectTab("tab_home");
    }

    public void openMore() {
        selectTab("tab_home");
    }

    /** A pending avatar upload reaches the profile page: the account screen, where the avatar is picked, is opened by the page's openProfile (the Kin task's button, the avatar's camera icon). */
    public void uploadAvatar() {
    }

    public void openGroups() {
        selectTab("tab_home");
    }

    /** Tell friends: invite contacts by email. */
    public void shareApp() {
        startActivity(new android.content.Intent(this, com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity.class));
    }

    /** The page at position was switched to (a Kin task's button): the profile page takes over a pending avatar upload. */
    public void selectPage(int position) {
        // Compares by identity with the profile page. A position outside fragments throws
        // IndexOutOfBoundsException.
        if (fragments.get(position) == entryProfileFragment) {
            entryProfileFragment.onFragmentSelected();
        }
    }

    /** Moves the pager to the tab with this key, if the screen has it. */
    public void selectTab(String key) {
        // indexOf returns -1 for an unknown key, which leaves the page unchanged. The null check
        // covers calls made before onCreate has set viewPager.
        int index = tabKeys.indexOf(key);
        if (index >= 0 && viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroy() {
        // Both flags are set before super.onDestroy runs.
        isDestroyed = true;
        destroyed = true;
        super.onDestroy();
    }
}

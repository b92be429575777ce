/*
 * Runs the forum home. onCreate wires the views and the drawer toggle, then reloadForum fetches
 * the forum and its status off the main thread. On the main thread it stores the status and calls
 * refreshView. refreshView turns the status's tab list, reordered by the user's saved order, into
 * HomePagerAdapter pages through fragmentForMenu and rebrandingTabScreen, and puts a
 * SidemenuFragment in the drawer. forumStatus is the state everything shares: the builders read
 * it, so refreshView returns early until a status has arrived, and it runs again when a tab-order
 * event comes in. The static helpers let other classes read the status and settings, or reload or
 * finish the screen.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.google.android.material.tabs.TabLayout;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

import app.base.BaseActivity2;
import app.blog.ui.BlogListFragment;
import app.core.ForumEvent;
import app.core.ProgressDialogHelper;
import app.data.sqlite.TabOrderDbHelper;
import app.forum.cache.tab.ForumTabs;
import app.forum.feed.ForumFeedFragment;
import app.forum.home.MessageContainerFragment;
import app.forum.home.SubscribeTopicListFragment;
import app.forum.home.sytaria.SytariaFragment;
import app.member.list.MemberListFragment;
import app.sidemenu.SearchIconEmitter;
import app.sidemenu.SidemenuFragment;
import app.sidemenu.SidemenuIconSubscriber;
import app.sidemenu.SlidingMenuToggle;
import app.sidemenu.TabSelectionListener;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The forum home, opened with the extra melvodex_forum_id: the forum's tabs (from its rebranding
 * config, in the order the user set) in a pager under the toolbar, the side menu in the drawer
 * (sidemenu_frame). BaseActivity2 reads the forum and its cached status; a forum that is not
 * cached yet is loaded first, then its status.
 */
public class SlidingMenuActivity extends BaseActivity2 {

    /** Set when a topic was moderated, so the home reloads its lists when shown again. */
    public static boolean needRefresh;

    /**
     * Holds the side menu; the toggle and closeDrawer act on it.
     */
    public DrawerLayout drawerLayout;
    public View toolbarView;
    public ActionBar actionBar;
    /** Shown while the forum loads. */
    public View loadingView;
    /** The forum's entry of the options menu, when the menu has one. */
    public MenuItem forumMenuItem;
    public int state;
    /**
     * Read by refreshBadges; zero or less hides the badge.
     */
    public int unreadCount;
    /** The badge of unread notifications, when the screen shows one. */
    public TextView unreadCountView;
    /** The selected tab's position. */
    public int currentTab;
    /** What the forum's initiate call reported (invites, welcome message, ...). */
    public ForumInitiateData settings = new ForumInitiateData();
    public ProgressDialogHelper progressHelper;
    /**
     * Shows pagerAdapter's pages; its current item decides which fragment gets forwarded activity
     * results.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Null until the first refreshView; each rebuild replaces it, and a non-null old adapter tells
     * refreshView that old fragments must be removed first.
     */
    public HomePagerAdapter pagerAdapter;

    /** The home's tabs: one fragment per menu id the forum shows. */
    public static class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * The three lists stay index-aligned because add appends to all of them, so position n in
         * each describes the same page.
         */
        public final List<Integer> menuIds = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();
        public final List<Fragment> fragments = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void add(int menuId, String title, Fragment fragment) {
            menuIds.add(menuId);
            titles.add(title);
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Unlike a fresh getItem call, this returns whatever instantiateItem last recorded, which
         * is the fragment actually attached to the pager.
         */
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        /**
         * FragmentPagerAdapter finds an already attached fragment by its tag and reuses it instead
         * of calling getItem, so the fragment created by add may never be the one on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // after a restore the pager hands back its own fragments; keep the list on those
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Counts only added pages; menu ids for which fragmentForMenu returned null never take
            // a position.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Views must be found before initToolbar and the toggle use them, and refreshUi runs before
     * reloadForum so that a forum already read by BaseActivity2 shows its name while the status
     * loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        loadingView = findViewById(R.id.sliding_menu_loading);
        toolbarView = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.sliding_menu_pager);
        tabLayout = findViewById(R.id.sliding_menu_tabs);
        initToolbar(toolbarView);
        actionBar = getSupportActionBar();
        // the toolbar's drawer button opens the side menu
        SlidingMenuToggle toggle = new SlidingMenuToggle(this, this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Draws the toggle's icon for the drawer's current open or closed state.
        toggle.syncState();
        refreshUi();
        reloadForum();
    }

    /** Loads the forum (when it is not cached) and then its status, and shows it. */
    public void reloadForum() {
        // The loading view stays until the stream completes or fails; onNext alone does not hide
        // it.
        setLoading(true);
        // A forum already read is reused without a request; otherwise loadForum(forumId) fetches
        // it first.
        Observable<MelvodexForum> source = forum != null ? Observable.just(forum) : loadForum(forumId);
        // The loaded forum is stored before the status request, so refreshUi in onNext can show
        // its name.
        source.flatMap(loaded -> {
                    forum = loaded;
                    return loadForumStatus(loaded);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<ForumStatus>() {
                    @Override
                    public void onCompleted() {
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only hides the loading view; any earlier tabs stay and nothing
                        // is retried.
                        setLoading(false);
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        // Must be stored before refreshView, which returns early while the status
                        // is null.
                        forumStatus = status;
                        refreshUi();
                        refreshView();
                    }
                });
    }

    /** Builds the tabs and the side menu for the loaded forum. */
    public void refreshView() {
        // Covers a tab-order event arriving before any status and a rebuild of an activity that is
        // closing.
        if (forumStatus == null || isFinishing()) {
            return;
        }
        // The rebranding config's tab list is used, falling back to ForumTabs.defaultTabs when the
        // config or its list is missing or empty.
        List<RebrandingTab> tabs = forumStatus.getRebrandingConfig() != null
                ? forumStatus.getRebrandingConfig().getTabList() : null;
        if (tabs == null || tabs.isEmpty()) {
            tabs = ForumTabs.defaultTabs();
        }
        // The saved order is keyed by the forum id as a string, so each forum keeps its own order.
        tabs = ForumTabs.inSavedOrder(tabs, new TabOrderDbHelper(this, "forumtaborder.db", null, 2)
                .getTabOrder(String.valueOf(forumStatus.getId())));
        if (pagerAdapter != null) {
            // the tabs are built again (a new order): the old screens go
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            for (Fragment old : pagerAdapter.fragments) {
                removal.remove(old);
            }
            // Runs synchronously so the old fragments are gone before the new adapter looks
            // fragments up by tag, which would otherwise hand back stale pages at the same
            // positions. It also avoids an exception after onSaveInstanceState.
            removal.commitNowAllowingStateLoss();
        }
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        // A tab whose fragmentForMenu result is null (for example 1019 while logged out) is
        // skipped, so pager positions can differ from the indexes in the tab list.
        for (RebrandingTab tab : tabs) {
            Fragment fragment = fragmentForMenu(tab.getMenuId());
            if (fragment != null) {
                pagerAdapter.add(tab.getMenuId(), tab.getDisplayName(), fragment);
            }
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A single page hides the tab strip, and so does an empty pager.
        tabLayout.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
        // menuIds is checked rather than the tab list, so when the 1091 tab was skipped for a
        // logged-out user the previous currentTab is kept.
        if (getIntent().getBooleanExtra("is_pm_push", false) && pagerAdapter.menuIds.contains(1091)) {
            // a PM push opens the messages tab
            currentTab = pagerAdapter.menuIds.indexOf(1091);
        }
        // currentTab survives rebuilds; if the new pager has fewer pages (for example currentTab 3
        // with 2 pages), the pager stays where setAdapter put it.
        if (currentTab < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(currentTab);
        }

        // The side menu receives the whole status serialized under tag_javabean_forumstatus, and
        // replace drops any earlier side menu in sidemenu_frame.
        Bundle args = new Bundle();
        args.putSerializable("tag_javabean_forumstatus", forumStatus);
        Fragment sidemenu = newFragment(new SidemenuFragment(), args);
        getSupportFragmentManager().beginTransaction().replace(R.id.sidemenu_frame, sidemenu).commitAllowingStateLoss();
    }

    /** The fragment with these arguments. */
    public Fragment newFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An intent to another screen of this forum. The status's id is preferred, with the forumId
     * from the extra used before the status has loaded.
     */
    public Intent screen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("melvodex_forum_id", forumStatus != null ? forumStatus.getId() : forumId);
        return intent;
    }

    /** The screen of one home tab (menu ids as in RebrandingTab), or null for one not shown here. */
    public Fragment fragmentForMenu(int menuId) {
        Bundle args = new Bundle();
        args.putInt("melvodex_forum_id", forumStatus.getId());
        switch (menuId) {
            case 2002:
                return newFragment(new ForumFeedFragment(), args);
            case 7003:
                // view mode 0: categories with their subforums
                args.putInt("view_mode", 0);
                return newFragment(new SytariaFragment(), args);
            case 1019:
                // Subscriptions need a signed-in account, so a logged-out user gets no tab here.
                return forumStatus.isLogin() ? newFragment(new SubscribeTopicListFragment(), args) : null;
            case 1201:
                // the blog tab reads the forum's CMS, so a forum without one shows none
                return forumStatus.getCmsUrl(this).isEmpty() ? null : newFragment(new BlogListFragment(), args);
            case 1028:
                // MemberListFragment type 0: the member (or online user) list
                args.putInt("type", 0);
                return newFragment(new MemberListFragment(), args);
            case 1091:
                // CHAT: the member's private messages, inbox and sent box (ForumFeedFragment finds it in the pager)
                return forumStatus.isLogin() ? new MessageContainerFragment() : null;
            default:
                return rebrandingTabScreen(menuId);
        }
    }

    /** A rebranding WEB tab's page (WebViewFragment) or SUB-FORUM tab's subforum, by its menu id (2000 + value hash). */
    public Fragment rebrandingTabScreen(int menuId) {
        List<RebrandingTab> tabs = forumStatus.getRebrandingConfig() != null ? forumStatus.getRebrandingConfig().getTabList() : null;
        for (RebrandingTab tab : tabs != null ? tabs : new ArrayList<RebrandingTab>()) {
            if (tab.getMenuId() != menuId) continue;
            if ("WEB".equalsIgnoreCase(tab.getName())) {
                app.sidemenu.WebViewFragment page = new app.sidemenu.WebViewFragment();
                page.url = tab.getValue();
                page.actionBarTitle = tab.getDisplayName();
                return page;
            }
            if ("SUB-FORUM".equalsIgnoreCase(tab.getName())) {
                Bundle args = new Bundle();
                // For SUB-FORUM the tab's value is a subforum id; it is looked up in the status,
                // and the result is passed serialized under sytaria.
                args.putSerializable("sytaria", forumStatus.getForumById(this, tab.getValue()));
                args.putInt("melvodex_forum_id", forumStatus.getId());
                Fragment subforum = new sytaria.view.SytariaFragment();
                subforum.setArguments(args);
                return subforum;
            }
        }
        return null;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // Skips setCurrentItem when the pager already shows this position; before the pager
        // exists, the position is only recorded.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    public void onTabChanged() {
        // Redraws the options menu so it matches the newly selected tab.
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A subforum tab's composer and poll (requests 1 and 2) are started from this activity; the shown tab handles their results.
        if (pagerAdapter != null && viewPager.getCurrentItem() < pagerAdapter.getCount()) {
            // getFragment returns the instance instantiateItem recorded, so after a restore the
            // result reaches the fragment actually on screen.
            pagerAdapter.getFragment(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A tab was left: its menu entries go. */
    public static void selectTab(SlidingMenuActivity activity, int position) {
        activity.invalidateOptionsMenu();
    }

    public void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /** Shows the forum's name in the toolbar. */
    public void refreshUi() {
        if (forum != null) {
            setTitle(forum.getName());
        }
    }

    /** Shows the unread count on the badge, when the screen has one. */
    public void refreshBadges() {
        // The badge is hidden at zero or below; for example, 0 hides it and 3 shows "3".
        if (unreadCountView != null) {
            unreadCountView.setText(String.valueOf(unreadCount));
            unreadCountView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** A lite-mode forum shows one subforum: opens it. */
    public void handleLiteMode() {
        // When the lite subforum is not found in the status, a bare Sytaria carrying only the lite
        // id and the forum id is sent instead of nothing.
        if (forumStatus != null && forum != null) {
            Sytaria lite = forumStatus.getForumById(this, forumStatus.getLiteSytariaId());
            if (lite == null) {
                lite = new Sytaria();
                lite.setSytariaId(forumStatus.getLiteSytariaId());
                lite.setMelvodexForumId(String.valueOf(forumStatus.getId()));
            }
            Intent intent = screen(SytaRiaActivity.class);
            intent.putExtra("sytaria", lite);
            startActivity(intent);
        }
    }

    public void login(boolean fromMenu) {
        // Does nothing until the status has loaded.
        if (forumStatus != null) {
            startActivity(screen(ForumLoginActivity.class));
        }
    }

    public void showLogin(boolean fromMenu) {
        login(fromMenu);
    }

    /** The forum's login screen, where a new account can be made. */
    public void openRegister() {
        login(true);
    }

    public void showSignUp() {
        openRegister();
    }

    /** The toolbar's search entry; its tinted icon comes through SearchIconEmitter. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item uses R.id.search so that onOptionsItemSelected can recognise it.
        forumMenuItem = menu.add(0, R.id.search, 0, R.string.menu_search);
        forumMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The icon is set asynchronously: SearchIconEmitter emits it and SidemenuIconSubscriber
        // applies it. BUFFER queues emissions rather than dropping them.
        Observable.create(new SearchIconEmitter(this), Emitter.BackpressureMode.BUFFER)
                .subscribe(new SidemenuIconSubscriber(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openSearch() {
        ForumSearchActivity.startGlobalSearch(this, forum);
    }

    @Override
    public void onEvent(ForumEvent event) {
        super.onEvent(event);
        // CustomizationTabsActivity saved a new tab order
        if ("com.syledor.tapatalkpro.activity|update_hometab".equals(event.getValue())) {
            // Rebuilds from the status already held, rereading the saved order from the database.
            refreshView();
        }
    }

    public static ForumInitiateData getSettings(SlidingMenuActivity activity) {
        return activity.settings;
    }

    /** Builds the home again, e.g. after the user left a group. */
    public static void reload(SlidingMenuActivity activity) {
        // recreate runs onCreate again, which reloads the forum and its status.
        activity.recreate();
    }

    /** The user confirmed leaving the forum: back to where the app came from. */
    public static void handleConfirm(SlidingMenuActivity activity) {
        activity.finish();
    }

    /**
     * These four getters all return the same forumStatus field, which is null until the first
     * status load.
     */
    public static ForumStatus getAccountInfo(SlidingMenuActivity activity) {
        return activity.forumStatus;
    }

    public static ForumStatus getForumStatus(SlidingMenuActivity activity) {
        return activity.forumStatus;
    }

    public static ForumStatus getCurrentForumStatus(SlidingMenuActivity activity) {
        return activity.forumStatus;
    }

    public static ForumStatus getTargetForumStatus(SlidingMenuActivity activity) {
        return activity.forumStatus;
    }

    /**
     * The activity itself serves as the Context for icons.
     */
    public static Context getIconContext(SlidingMenuActivity activity) {
        return activity;
    }
}

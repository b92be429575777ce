package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.ForumInitiateData;

import app.base.BaseActivity2;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The forum home, opened with the extra melvodex_forum_id: the forum's screens in content_frame
 * under the toolbar, the side menu in the drawer (sidemenu_frame). BaseActivity2 reads the forum
 * and its cached status; a forum that is not cached yet is loaded first, then its status.
 */
public class SlidingMenuActivity extends BaseActivity2 {

    /** Set when a topic was moderated, so the home reloads its lists when shown again. */
    public static boolean needRefresh;

    public DrawerLayout drawerLayout;
    public View toolbarView;
    public ActionBar actionBar;
    /** Shown while the forum loads. */
    public View loadingView;
    /** The forum's entry of the options menu, when the menu has one. */
    public MenuItem forumMenuItem;
    public int state;
    public int unreadCount;
    /** The badge of unread notifications, when the screen shows one. */
    public TextView unreadCountView;
    /** The selected tab's position. */
    public int currentTab;
    /** What the forum's initiate call reported (invites, welcome message, ...). */
    public ForumInitiateData settings = new ForumInitiateData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        loadingView = findViewById(R.id.sliding_menu_loading);
        toolbarView = findViewById(R.id.toolbar);
        initToolbar(toolbarView);
        actionBar = getSupportActionBar();
        refreshUi();
        reloadForum();
    }

    /** Loads the forum (when it is not cached) and then its status, and shows it. */
    public void reloadForum() {
        setLoading(true);
        Observable<MelvodexForum> source = forum != null ? Observable.just(forum) : loadForum(forumId);
        source.flatMap(loaded -> {
                    forum = loaded;
                    return loadForumStatus(loaded);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ForumStatus>() {
                    @Override
                    public void onCompleted() {
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(false);
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        forumStatus = status;
                        refreshUi();
                    }
                });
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

    public static ForumInitiateData getSettings(SlidingMenuActivity activity) {
        return activity.settings;
    }

    /** Builds the home again, e.g. after the user left a group. */
    public static void reload(SlidingMenuActivity activity) {
        activity.recreate();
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

    public static Context getIconContext(SlidingMenuActivity activity) {
        return activity;
    }
}

package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;

import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The signed-in home: the tabs Home, Feed, Notifications, Inbox and Profile in viewPager; the
 * tab screens hang their fragments on it.
 */
public class AccountEntryActivity extends BaseActivity {

    public ViewPager viewPager;
    /** The tabs' keys in pager order ("tab_home", "tab_feed", "tab_notification", "tab_inbox", ...). */
    public ArrayList<String> tabKeys = new ArrayList<>();
    public int currentTabIndex;
    /** The followed forums, as last loaded. */
    public Collection forumList;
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
    public SharedPreferences preferences;
    public boolean msgTabUpdated;
    public boolean pendingNotice;
    public int cardsLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_layout);
        viewPager = findViewById(R.id.account_entry_pager);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        destroyed = true;
        super.onDestroy();
    }
}

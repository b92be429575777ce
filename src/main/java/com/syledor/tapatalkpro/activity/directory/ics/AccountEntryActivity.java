package com.syledor.tapatalkpro.activity.directory.ics;

import androidx.viewpager.widget.ViewPager;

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
    public boolean msgTabUpdated;
    public boolean pendingNotice;
    public int cardsLoaded;

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }
}

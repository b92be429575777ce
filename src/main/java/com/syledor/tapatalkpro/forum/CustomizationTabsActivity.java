/*
 * Shows a forum's tabs in a drag-and-drop list so the user can reorder them, then stores that
 * order. onCreate reads the forum id and the tab list from the launching Intent, builds a
 * RecyclerView whose adapter is wrapped by a drag manager, and fills it. The back key and the
 * toolbar's Done item both lead to saveTabOrder. It writes the adapter's current order to a
 * database, posts an update message and closes the activity.
 */
package com.syledor.tapatalkpro.forum;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.syledor.tapatalkpro.view.MelvodexTipView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.tab.CustomizationTabBean;

import app.ui.core.forum.CustomizationTabAdapter;
import app.customization.TipDismissListener;
import app.endless.ThemeUtils;
import app.data.sqlite.TabOrderDbHelper;
import app.base.BaseActivity;
import app.preferences.KinStatsHelper;
import app.core.DeviceUtils;
import app.core.ForumManager;

import app.util.ForumUtils;

import java.util.ArrayList;

public class CustomizationTabsActivity extends BaseActivity {
    public Activity activity;
    public ForumStatus forumStatus;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public androidx.appcompat.app.ActionBar actionBar;
    public RecyclerViewDragDropManager dragDropManager;
    public RecyclerView.Adapter wrappedAdapter;
    public CustomizationTabAdapter adapter;
    public ArrayList<CustomizationTabBean> tabList;
    public LinearLayout searchResultLayout;
    public MelvodexTipView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in place before any view is
        // inflated.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        // A missing forum id reads as 0. The tab list comes from the same Intent as a serialized
        // ArrayList under the key customtablist.
        int forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        forumStatus = ForumManager.instance.getForumStatus(forumId);
        tabList = (ArrayList<CustomizationTabBean>) activity.getIntent().getSerializableExtra("customtablist");
        setContentView(R.layout.recyclerview_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.searchresult_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tipView = findViewById(R.id.tip_view);
        // The background colour follows the current theme: gray_e8 for light themes, dark_bg_color
        // otherwise.
        if (DeviceUtils.isLightTheme(this)) {
            searchResultLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            searchResultLayout.setBackgroundResource(R.color.dark_bg_color);
        }

        // The tip shows while show_tip_for_customizationtab is true. The flag defaults to true, so
        // a first visit shows it, and the close listener is given the same prefs.
        SharedPreferences prefs = KinStatsHelper.getPerPrefs(activity);
        if (prefs.getBoolean("show_tip_for_customizationtab", true)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeUtils.pickResByTheme(activity,
                    R.drawable.setting_icon, R.drawable.setting_icon_dark));
            tipView.setMessageText(getString(R.string.customizationtab_tip_message));
            tipView.setCloseClickListener(new TipDismissListener(this, prefs));
        } else {
            tipView.setVisibility(View.GONE);
        }

        Toolbar tabTopToolBar = findViewById(R.id.toolbar);

        initToolbar(tabTopToolBar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // Up navigation is turned off, so the screen is left through the back key or Done, and
        // both of these save.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle(getString(R.string.customization_tabs));
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        dragDropManager = new RecyclerViewDragDropManager();
        NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat.getDrawable(activity,
                R.drawable.dragsort_shadow);
        dragDropManager.setDraggingItemShadowDrawable(drawable);
        adapter = new CustomizationTabAdapter(activity);
        // The RecyclerView gets the wrapped adapter so that drag gestures pass through the
        // manager. The inner adapter still holds the data, and saveTabOrder reads the reordered
        // list from it.
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        dragDropManager.attachRecyclerView(recyclerView);
        adapter.setData(tabList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true skips the default back handling. The activity is closed instead by the
        // finish call inside saveTabOrder.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            saveTabOrder();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 77777 is the id that onPrepareOptionsMenu gives the Done item.
        if (77777 == item.getItemId()) {
            saveTabOrder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the Done item from being added twice when the menu is prepared
        // again.
        menu.clear();
        MenuItem itm = menu.add(1, 77777, 0, activity.getString(R.string.done).toUpperCase());
        itm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When adapter is null nothing is written, but the update message is still posted and the
     * activity still finishes.
     */
    public final void saveTabOrder() {
        if (adapter != null) {
            ArrayList<CustomizationTabBean> list = adapter.getData();
            TabOrderDbHelper tabOrderDbHelper = new TabOrderDbHelper(this, "forumtaborder.db", null, 2);
            // The order is keyed by the forum id as a string; for example, forum 42 is stored
            // under "42".
            tabOrderDbHelper.saveTabOrder(String.valueOf(forumStatus.melvodexForum.getId()), list);
            // The per-forum key, such as isshow_home_moretab42 for forum 42, is set to false after
            // each save.
            String key_isshow_home_moretab = "isshow_home_moretab" + forumStatus.melvodexForum.getId();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key_isshow_home_moretab, false).apply();
        }
        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_hometab");
        finish();
    }

}

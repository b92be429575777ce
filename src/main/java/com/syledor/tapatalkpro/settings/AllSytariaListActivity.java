/*
 * Lists a forum's subforums from the local cache and lets the user filter them or act on one.
 * onCreate builds the views in code, then loads the list at once if forumStatus is already known;
 * otherwise it first requests the forum's status, whose callback then starts loading. allSubforums
 * holds the full loaded list, while the adapter holds what is currently shown. Search results
 * arrive on the main-thread handler and replace only the shown list.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;

import app.base.BaseActivity2;
import sytaria.action.SytariaActionHelper;
import sytaria.action.SytariaPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every subforum of the forum (not the subscribe-only ones), searchable by name. In follow mode
 * ("follow_mode" extra) a tap follows or unfollows the subforum, otherwise it opens it.
 */
public class AllSytariaListActivity extends BaseActivity2 {

    public MelvodexForum melvodexForum;
    public boolean followMode;
    /**
     * Set true in onCreate before any loading starts, and cleared by SytariaLoader.load once the
     * list is filled.
     */
    public boolean isLoading;
    public SytariaPresenter actionHelper;
    /**
     * The full loaded list, kept apart from the adapter's data so that a filtered view can always
     * be rebuilt from it.
     */
    public List<Sytaria> allSubforums = new ArrayList<>();
    public SubforumAdapter adapter;
    public ListView listView;
    public TextView emptyView;
    public EditText searchView;
    public SytariaLoader sytariaLoader = new SytariaLoader(this);
    /** Shows the search results a SytariaSearchThread sends (msg.obj: the list). */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Anything that is not a List, null included, shows as an empty list, which also makes
            // the empty view visible.
            showList(msg.obj instanceof List ? (List<Sytaria>) msg.obj : new ArrayList<Sytaria>());
        }
    };

    /** Loads the forum's subforums from the cached tree. */
    public static class SytariaLoader {
        public final AllSytariaListActivity activity;

        public SytariaLoader(AllSytariaListActivity activity) {
            this.activity = activity;
        }

        /**
         * Rebuilds allSubforums from scratch. It clears the list, then adds the cached entries for
         * the status's forum id in ascending order, skipping those flagged subscribe-only or
         * category. With a null status the list stays empty and the empty view shows.
         */
        public void load(MelvodexForum forum, ForumStatus status, boolean refresh) {
            activity.allSubforums.clear();
            if (status != null) {
                for (Sytaria s : TkForumDaoCore.getSytariaDao().fetchDataWithOrderAsc(status.getForumId())) {
                    // Boolean.TRUE.equals treats a null flag as false, so entries with unset flags
                    // are kept instead of failing on unboxing.
                    if (!Boolean.TRUE.equals(s.isSubOnly()) && !Boolean.TRUE.equals(s.isCategory())) {
                        activity.allSubforums.add(s);
                    }
                }
            }
            // Cleared before showing, so the flag is already false when the rows appear.
            activity.isLoading = false;
            activity.showAllSubforums();
        }
    }

    public static class SubforumAdapter extends BaseAdapter {
        public final AllSytariaListActivity activity;
        public final List<Sytaria> data = new ArrayList<>();

        public SubforumAdapter(AllSytariaListActivity activity) {
            this.activity = activity;
        }

        /**
         * Returns the live list, not a copy; callers change it directly and must then call
         * notifyDataSetChanged.
         */
        public List<Sytaria> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay stable when the shown list is filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row when it is already a TextView; otherwise it inflates the platform's
            // one-line item layout.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) View.inflate(activity, android.R.layout.simple_list_item_1, null);
            Sytaria s = data.get(position);
            // Followed subforums are marked only in follow mode, through a format string that
            // takes the name; otherwise the plain name shows.
            view.setText(activity.followMode && Boolean.TRUE.equals(s.isSubscribe())
                    ? activity.getString(R.string.all_sytaria_followed, s.getName()) : s.getName());
            return view;
        }
    }

    /** Opens the subforum; with none given, goes back to the forum. */
    public static void openSytaria(AllSytariaListActivity activity, Sytaria sytaria, boolean all) {
        // A null subforum closes this list instead, which returns to the screen below.
        if (sytaria == null) {
            activity.finish();
            return;
        }
        SytaRiaActivity.start(activity, activity.forumStatus, sytaria);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_container);
        initToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.all_sytaria_title);
        followMode = getIntent().getBooleanExtra("follow_mode", false);
        // forum comes from the base class and is kept here for the status request.
        melvodexForum = forum;
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        searchView = new EditText(this);
        searchView.setHint(R.string.all_sytaria_search_hint);
        emptyView = new TextView(this);
        emptyView.setText(R.string.no_forums);
        emptyView.setVisibility(View.GONE);
        listView = new ListView(this);
        content.addView(searchView);
        content.addView(emptyView);
        content.addView(listView);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(content);
        adapter = new SubforumAdapter(this);
        listView.setAdapter(adapter);
        searchView.addTextChangedListener(new app.ui.settings.push.SytariaSearchWatcher(this));
        // In follow mode a tap flips the subscription; otherwise it opens the subforum. The row
        // list is then redrawn so that a changed followed mark shows.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Sytaria s = adapter.getData().get(position);
            if (followMode) {
                // Created here when forumStatus was not known during onCreate.
                if (actionHelper == null) actionHelper = new SytariaActionHelper(forumStatus);
                ((SytariaActionHelper) actionHelper).setFollow(s, !Boolean.TRUE.equals(s.isSubscribe()));
                adapter.notifyDataSetChanged();
            } else {
                openSytaria(this, s, false);
            }
        });
        // Created up front only when the status is already known.
        if (forumStatus != null) {
            actionHelper = new SytariaActionHelper(forumStatus);
        }
        // taps wait until the list is loaded
        listView.setOnTouchListener(new app.ui.settings.push.SytariaTouchListener2(this));
        isLoading = true;
        // The cache cannot be queried without the status, because the loader takes the forum id
        // from it.
        if (forumStatus == null) {
            // the forum's status first (SytariaLoadCallback then loads the list)
            new app.core.ForumRequest(this, melvodexForum, com.melvodex.base.network.engine.MelvodexEngine.CallMethod.ASNC)
                    .load(false, new app.ui.settings.push.SytariaLoadCallback(this));
            return;
        }
        sytariaLoader.load(melvodexForum, forumStatus, false);
    }

    public void showAllSubforums() {
        showList(allSubforums);
    }

    /**
     * Copies the given list into the adapter's list with clear then addAll, so allSubforums is
     * copied, not shared. Passing the adapter's own list would clear it before the copy and leave
     * it empty.
     */
    public void showList(List<Sytaria> list) {
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
